// Stand-in for Lottie's ShapePath model under the obfuscated name the copied ShapePath parser
// (unnamed/ShapeGroupParser) builds: its outline keyframes are the project's PathKeyframeAnimation.
package com.airbnb.lottie.model.content;

import unnamed.PathKeyframeAnimation;

public class qcpyU {
   private final String name;
   private final int index;
   private final PathKeyframeAnimation shapePath;

   public qcpyU(String name, int index, PathKeyframeAnimation shapePath) {
      this.name = name;
      this.index = index;
      this.shapePath = shapePath;
   }
}
