/*
 * Mutable so that Relation.apply can hand back a changed width by writing into size.
 */
package com.ui;

/** One length of a widget for a relation (Relation.apply): the width and its maximum (0 = none). */
class LayoutSize {
   float size;
   float maxSize;

   LayoutSize(float size, float maxSize) {
      this.size = size;
      this.maxSize = maxSize;
   }
}
