/*
 * The default value for pages without their own colour holds the colour the target returned at
 * construction.
 */
package com.ui;

/** Tints its target with the colour stored for the page. */
class GearColor extends GearBase {
   final GearSettings.GearValue[] values;

   GearColor(GearSettings settings, Widget target) {
      super(settings);
      GearSettings.ColorGearValue current = new GearSettings.ColorGearValue();
      current.colorFrom = target.getColor();
      this.values = valuesByPage(settings, current);
   }

   @Override
   void apply(Widget target, Widget owner, int pageIndex, boolean animate) {
      // There is no null check here, so every page needs a value, which the default given to
      // valuesByPage provides.
      target.setColor(((GearSettings.ColorGearValue) values[pageIndex]).colorFrom);
   }
}
