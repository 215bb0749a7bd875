package com.ui;

import com.fui.tween.Tween;
import com.fui.tween.TweenFactory;

/**
 * Holds one look per page, and apply switches the target to the look stored for that page.
 */
class FrameAnimation extends GearBase {
   GearSettings.LookGearValue[] looks;
   int currentIndex = -1;
   Tween inTween;
   Tween outTween;

   FrameAnimation(GearSettings settings, Widget owner) {
      super(settings);
      // The array length comes from pageIndex, which the base constructor sets, so super must run
      // first.
      this.looks = new GearSettings.LookGearValue[this.pageIndex];
      GearSettings.LookGearValue defaultLook = null;
      if(settings.defaultValue != null) {
         defaultLook = (GearSettings.LookGearValue)settings.defaultValue;
      }

      // no default configured: take the owner's current state
      if(defaultLook == null) {
         defaultLook = new GearSettings.LookGearValue();
         defaultLook.visible = owner.disabled;
         defaultLook.rotation = owner.alpha;
         defaultLook.alpha = owner.getRotation();
         defaultLook.locked = owner.isTouchable();
      }

      int index;
      // Every page starts out sharing the same default instance, and configured pages replace
      // their slots below.
      for(index = 0; index < this.looks.length; ++index) {
         this.looks[index] = defaultLook;
      }

      if(settings.values != null) {
         for(index = 0; index < settings.pageIds.length; ++index) {
            int page = settings.pageIds[index];
            // Page ids of -1 or past the end of the array are skipped, so those pages keep the
            // default look.
            if(page < this.looks.length && page != -1) {
               GearSettings.LookGearValue look = (GearSettings.LookGearValue)settings.values[index];
               this.looks[page] = look;
            }
         }
      }

      GearSettings.EaseSettings ease = settings.easeSettings;
      if(ease != null) {
         this.inTween = TweenFactory.fadeTo(ease.duration, 0.0F, ease.ease).setDelay(ease.delay);
         this.outTween = TweenFactory.rotateTo(ease.duration, 0.0F, ease.ease).setDelay(ease.delay);
      }

   }

   @Override
   void apply(Widget target, Widget other, int page, boolean animate) {
      int previousIndex = this.currentIndex;
      this.currentIndex = page;
      GearSettings.LookGearValue look = this.looks[page];
      if(look != null) {
         target.setTouchable(look.locked);
         target.setDisabled(look.visible);
         // Tweens run only after an earlier apply, so the first apply writes values directly even
         // when animate is true.
         if(this.inTween != null && previousIndex != -1 && animate) {
            this.inTween.setValues(look.rotation);
            target.addTween(this.inTween);
         } else {
            target.setAlpha(look.rotation);
         }

         if(this.outTween != null && previousIndex != -1 && animate) {
            this.outTween.setValues(look.alpha);
            target.addTween(this.outTween);
         } else {
            target.setRotation(look.alpha);
            target.updateTransform();
         }
      }

   }
}
