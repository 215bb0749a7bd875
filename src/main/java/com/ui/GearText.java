/*
 * Pages without a value hold null, and apply skips them, so the target keeps its current text.
 */
package com.ui;

/** Sets the text stored for the page. */
class GearText extends GearBase {
   final GearSettings.GearValue[] values;

   GearText(GearSettings settings) {
      super(settings);
      this.values = valuesByPage(settings, null);
   }

   @Override
   void apply(Widget target, Widget owner, int pageIndex, boolean animate) {
      if (values[pageIndex] != null) {
         target.applyText(((GearSettings.TextGearValue) values[pageIndex]).text);
      }
   }
}
