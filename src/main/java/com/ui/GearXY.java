/*
 * The default value for unset pages is the target's position at construction. Unlike the look and
 * size gears, apply tweens whenever ease is set and animate is true, even on the first apply, and
 * it makes a new tween each time.
 */
package com.ui;

import com.fui.tween.TweenFactory;

/** Moves its target to the position stored for the page. */
class GearXY extends GearBase {
   final GearSettings.GearValue[] values;
   final GearSettings.EaseSettings ease;

   GearXY(GearSettings settings, Widget target) {
      super(settings);
      GearSettings.XYGearValue current = new GearSettings.XYGearValue();
      // The casts truncate toward zero: 12.7 becomes 12 and -3.5 becomes -3.
      current.x = (int) target.getX();
      current.y = (int) target.getY();
      this.values = valuesByPage(settings, current);
      this.ease = settings.easeSettings;
   }

   @Override
   void apply(Widget target, Widget owner, int pageIndex, boolean animate) {
      GearSettings.XYGearValue value = (GearSettings.XYGearValue) values[pageIndex];
      if (ease != null && animate) {
         // A new moveTo tween is made on each apply rather than reused.
         target.addTween(TweenFactory.moveTo(ease.duration, value.x, value.y, ease.ease).setDelay(ease.delay));
      } else {
         target.setPosition(value.x, value.y);
      }
   }
}
