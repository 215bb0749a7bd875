/*
 * Per-page values come from valuesByPage with no default. apply reads the entry for the page and
 * either plays from that frame or holds it.
 */
package com.ui;

/** Plays or holds its movie clip at the frame stored for the page. */
class GearAnimation extends GearBase {
   final GearSettings.GearValue[] values;

   GearAnimation(GearSettings settings) {
      super(settings);
      this.values = valuesByPage(settings, null);
   }

   @Override
   void apply(Widget target, Widget owner, int pageIndex, boolean animate) {
      GearSettings.AnimationGearValue value = (GearSettings.AnimationGearValue) values[pageIndex];
      // Pages without an entry, and targets that are not FrameAnimators, are left alone.
      if (value != null && target instanceof FrameAnimator) {
         if (value.playing) {
            ((FrameAnimator) target).playFrom(value.frame);
         } else {
            ((FrameAnimator) target).showFrame(value.frame);
         }
      }
   }
}
