package com.fui.tween;

/**
 * Ease curves in FairyGUI's order: the ordinal is read from package data (gears, transitions).
 * Custom (a curve drawn in the editor) is not carried in the data and runs linear.
 */
public enum EaseType implements EaseFunction {
   Linear, SineIn, SineOut, SineInOut, QuadIn, QuadOut, QuadInOut, CubicIn, CubicOut, CubicInOut,
   QuartIn, QuartOut, QuartInOut, QuintIn, QuintOut, QuintInOut, ExpoIn, ExpoOut, ExpoInOut,
   CircIn, CircOut, CircInOut, ElasticIn, ElasticOut, ElasticInOut, BackIn, BackOut, BackInOut,
   BounceIn, BounceOut, BounceInOut, Custom;

   private static final float BACK = 1.70158f;
   private static final float HALF_PI = (float) (Math.PI / 2);

   /** Robert Penner's equations; every curve gives 0 at t = 0 and 1 at t = 1. */
   @Override
   public float apply(float t) {
      switch (this) {
         case SineIn: return 1 - (float) Math.cos(t * HALF_PI);
         case SineOut: return (float) Math.sin(t * HALF_PI);
         case SineInOut: return -0.5f * ((float) Math.cos(Math.PI * t) - 1);
         case QuadIn: return t * t;
         case QuadOut: return -t * (t - 2);
         case QuadInOut: return inOut(t, 2);
         case CubicIn: return t * t * t;
         case CubicOut: return out(t, 3);
         case CubicInOut: return inOut(t, 3);
         case QuartIn: return t * t * t * t;
         case QuartOut: return out(t, 4);
         case QuartInOut: return inOut(t, 4);
         case QuintIn: return t * t * t * t * t;
         case QuintOut: return out(t, 5);
         case QuintInOut: return inOut(t, 5);
         case ExpoIn: return t == 0 ? 0 : (float) Math.pow(2, 10 * (t - 1));
         case ExpoOut: return t == 1 ? 1 : 1 - (float) Math.pow(2, -10 * t);
         case ExpoInOut:
            if (t == 0 || t == 1) return t;
            return t < 0.5f ? 0.5f * (float) Math.pow(2, 20 * t - 10) : 1 - 0.5f * (float) Math.pow(2, -20 * t + 10);
         case CircIn: return 1 - (float) Math.sqrt(1 - t * t);
         case CircOut: return (float) Math.sqrt(1 - (t - 1) * (t - 1));
         case CircInOut:
            return t < 0.5f ? 0.5f * (1 - (float) Math.sqrt(1 - 4 * t * t))
                  : 0.5f * ((float) Math.sqrt(1 - (2 * t - 2) * (2 * t - 2)) + 1);
         case ElasticIn: return 1 - ElasticOut.apply(1 - t);
         case ElasticOut:
            if (t == 0 || t == 1) return t;
            return (float) (Math.pow(2, -10 * t) * Math.sin((t - 0.075) * (2 * Math.PI) / 0.3)) + 1;
         case ElasticInOut: return t < 0.5f ? 0.5f * ElasticIn.apply(2 * t) : 0.5f + 0.5f * ElasticOut.apply(2 * t - 1);
         case BackIn: return t * t * ((BACK + 1) * t - BACK);
         case BackOut: return 1 - BackIn.apply(1 - t);
         case BackInOut: return t < 0.5f ? 0.5f * BackIn.apply(2 * t) : 0.5f + 0.5f * BackOut.apply(2 * t - 1);
         case BounceIn: return 1 - BounceOut.apply(1 - t);
         case BounceOut:
            if (t < 1 / 2.75f) return 7.5625f * t * t;
            if (t < 2 / 2.75f) return 7.5625f * (t -= 1.5f / 2.75f) * t + 0.75f;
            if (t < 2.5f / 2.75f) return 7.5625f * (t -= 2.25f / 2.75f) * t + 0.9375f;
            return 7.5625f * (t -= 2.625f / 2.75f) * t + 0.984375f;
         case BounceInOut: return t < 0.5f ? 0.5f * BounceIn.apply(2 * t) : 0.5f + 0.5f * BounceOut.apply(2 * t - 1);
         default: return t;
      }
   }

   private static float out(float t, int power) {
      float u = t - 1;
      return power % 2 == 1 ? (float) Math.pow(u, power) + 1 : 1 - (float) Math.pow(u, power);
   }

   private static float inOut(float t, int power) {
      return t < 0.5f ? (float) Math.pow(2 * t, power) / 2 : 1 - (float) Math.pow(2 - 2 * t, power) / 2;
   }
}
