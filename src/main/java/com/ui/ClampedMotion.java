package com.ui;

class ClampedMotion extends BaseLayout {
   /**
    * Grows b by the amount context exceeds result, capped at b.maxSize when that is positive.
    */
   @Override
   public void apply(LayoutSize a, LayoutSize b, LayoutSize result, LayoutSize context) {
      float diff = context.size - result.size;
      // When visible, the gap is scaled by a's share: context 100, result 80 and a 40 give
      // 40*20/80 = 10.
      if(this.visible) {
         diff = a.size * diff / result.size;
      }

      // grow by the difference, but never beyond the maximum when one is set
      if(b.maxSize > 0.0F && b.size + diff > b.maxSize) {
         float targetSize = b.maxSize;
         float currentSize = b.size;
         b.size = b.maxSize;
      } else {
         b.size += diff;
      }

   }
}
