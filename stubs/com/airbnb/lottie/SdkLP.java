// Stand-in for an out-of-app ad SDK class hidden under Lottie's package name (not Lottie's; not on
// Maven Central): the ad style lists a scene asks for and falls back to.
package com.airbnb.lottie;

import com.dalralor.ness.data.AdStyle;

import java.util.Arrays;
import java.util.List;

public class SdkLP {
   /** Styles a scene shows: native. */
   public static List<AdStyle> nstfY() {
      return Arrays.asList(new AdStyle("native"));
   }

   /** Fallback of the reward scene: interstitial. */
   public static List<AdStyle> uWvEY() {
      return Arrays.asList(new AdStyle("interstitial"));
   }

   /** Fallback of the system scene: interstitial, then banner. */
   public static List<AdStyle> VPWSe() {
      return Arrays.asList(new AdStyle("interstitial"), new AdStyle("banner"));
   }
}
