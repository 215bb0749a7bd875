/*
 * Sizes a child along one axis by how much a target has grown since the start, either by the same
 * amount or, when percent, in proportion to the child's starting size.
 */
package com.ui;

class WidthRelation extends Relation {
   /**
    * Grows child by the amount targetNow exceeds targetStart, capped at child.maxSize when that is
    * positive.
    */
   @Override
   public void apply(LayoutSize childStart, LayoutSize child, LayoutSize targetStart, LayoutSize targetNow) {
      float diff = targetNow.size - targetStart.size;
      // When percent, the gap is scaled by childStart's share: targetNow 100, targetStart 80 and
      // childStart 40 give 40*20/80 = 10.
      if(this.percent) {
         diff = childStart.size * diff / targetStart.size;
      }

      // grow by the difference, but never beyond the maximum when one is set
      if(child.maxSize > 0.0F && child.size + diff > child.maxSize) {
         child.size = child.maxSize;
      } else {
         child.size += diff;
      }

   }
}
