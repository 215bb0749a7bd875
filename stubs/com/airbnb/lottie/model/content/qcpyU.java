// Stand-in for Lottie's ShapePath model under the obfuscated name the copied ShapePath parser
// (unnamed/ShapeGroupParser) builds: its outline keyframes are the project's PathKeyframeAnimation.
// A group's content model; nothing here draws Lottie content, so it gives no drawing content.
package com.airbnb.lottie.model.content;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.animation.content.Content;
import com.airbnb.lottie.model.layer.BaseLayer;

import unnamed.PathKeyframeAnimation;

public class qcpyU implements ContentModel {
   private final String name;
   private final int index;
   private final PathKeyframeAnimation shapePath;

   public qcpyU(String name, int index, PathKeyframeAnimation shapePath) {
      this.name = name;
      this.index = index;
      this.shapePath = shapePath;
   }

   @Override
   public Content toContent(LottieDrawable drawable, BaseLayer layer) {
      return null;
   }
}
