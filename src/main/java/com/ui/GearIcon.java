/*
 * Pages without a value hold null, and apply skips them, so the target keeps its current icon.
 */
package com.ui;

/** Sets the icon url stored for the page. */
class GearIcon extends GearBase {
   final GearSettings.GearValue[] values;

   GearIcon(GearSettings settings) {
      super(settings);
      this.values = valuesByPage(settings, null);
   }

   @Override
   void apply(Widget target, Widget owner, int pageIndex, boolean animate) {
      if (values[pageIndex] != null) {
         target.applyIcon(((GearSettings.IconGearValue) values[pageIndex]).iconName);
      }
   }
}
