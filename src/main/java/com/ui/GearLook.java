/*
 * The constructor builds one LookGearValue per page, taken from the configured default or from a
 * snapshot of the target. apply sets touchable and disabled at once. Alpha and rotation are set
 * either directly or through two tweens made once and aimed anew on every apply. currentIndex
 * records the last applied page.
 */
package com.ui;

import com.fui.tween.Tween;
import com.fui.tween.TweenFactory;

/**
 * Holds one look per page, and apply switches the target to the look stored for that page.
 */
class GearLook extends GearBase {
   GearSettings.LookGearValue[] looks;
   /**
    * -1 until the first apply; apply reads it to decide whether a tween may run.
    */
   int currentIndex = -1;
   /**
    * Null when no ease settings are given, and then alpha and rotation always change at once.
    */
   Tween alphaTween;
   Tween rotationTween;

   GearLook(GearSettings settings, Widget target) {
      super(settings);
      // The array length comes from pageCount, which the base constructor sets, so super must run
      // first.
      this.looks = new GearSettings.LookGearValue[this.pageCount];
      GearSettings.LookGearValue defaultLook = null;
      if(settings.defaultValue != null) {
         // A configured default must be a LookGearValue, or this cast throws ClassCastException.
         defaultLook = (GearSettings.LookGearValue)settings.defaultValue;
      }

      // no default configured: take the target's current state
      if(defaultLook == null) {
         defaultLook = new GearSettings.LookGearValue();
         defaultLook.disabled = target.disabled;
         defaultLook.alpha = target.alpha;
         defaultLook.rotation = target.getRotation();
         defaultLook.touchable = target.isTouchable();
      }

      int index;
      // Every page starts out sharing the same default instance, and configured pages replace
      // their slots below.
      for(index = 0; index < this.looks.length; ++index) {
         this.looks[index] = defaultLook;
      }

      if(settings.values != null) {
         // values[i] belongs to page pageIndexes[i], so when values is set, pageIndexes must be
         // non-null and no longer than values.
         for(index = 0; index < settings.pageIndexes.length; ++index) {
            int page = settings.pageIndexes[index];
            // Page indexes of -1 or past the end of the array are skipped, so those pages keep the
            // default look.
            if(page < this.looks.length && page != -1) {
               // A null entry makes apply skip that page entirely.
               GearSettings.LookGearValue look = (GearSettings.LookGearValue)settings.values[index];
               this.looks[page] = look;
            }
         }
      }

      GearSettings.EaseSettings ease = settings.easeSettings;
      if(ease != null) {
         // Both tweens are built with a target of 0; apply sets the real target through setValues
         // before adding them.
         this.alphaTween = TweenFactory.fadeTo(ease.duration, 0.0F, ease.ease).setDelay(ease.delay);
         this.rotationTween = TweenFactory.rotateTo(ease.duration, 0.0F, ease.ease).setDelay(ease.delay);
      }

   }

   @Override
   void apply(Widget target, Widget owner, int page, boolean animate) {
      int previousIndex = this.currentIndex;
      this.currentIndex = page;
      // page must be below pageCount.
      GearSettings.LookGearValue look = this.looks[page];
      if(look != null) {
         // Touchable and disabled are never animated.
         target.setTouchable(look.touchable);
         target.setDisabled(look.disabled);
         // Tweens run only after an earlier apply, so the first apply writes values directly even
         // when animate is true.
         if(this.alphaTween != null && previousIndex != -1 && animate) {
            this.alphaTween.setValues(look.alpha);
            target.addTween(this.alphaTween);
         } else {
            target.setAlpha(look.alpha);
         }

         if(this.rotationTween != null && previousIndex != -1 && animate) {
            this.rotationTween.setValues(look.rotation);
            target.addTween(this.rotationTween);
         } else {
            target.setRotation(look.rotation);
            // Only this direct path refreshes the transform here.
            target.updateTransform();
         }
      }

   }
}
