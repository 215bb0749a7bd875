/*
 * Snapshot of a widget's geometry, for use by relations. The copy constructor lets a starting box
 * be kept while the current box changes. The edge getters derive left, right, top, bottom, middle
 * and centre from x, y, width and height.
 */
package com.ui;

/**
 * A widget's place and size as a relation (Relation) sees it: x, y, width, height, their maxima,
 * and pivotAsAnchor = pivot as anchor with pivotX its x.
 * A component seen from its children sits at 0, 0.
 */
class RelationBox {
   float x;
   float y;
   float width;
   float height;
   float maxWidth;
   float maxHeight;
   boolean pivotAsAnchor;
   float pivotX;

   RelationBox(Widget widget, boolean parent) {
      // A parent is placed at 0, 0, so its children's coordinates compare in its local space.
      x = parent ? 0 : widget.getX();
      y = parent ? 0 : widget.getY();
      width = widget.getWidth();
      height = widget.getHeight();
      maxWidth = widget.maxWidth;
      maxHeight = widget.maxHeight;
      pivotAsAnchor = widget.transform.pivotEnabled;
      pivotX = widget.transform.pivotX;
   }

   /**
    * Copies every field, so the new box no longer follows changes to the source box.
    */
   RelationBox(RelationBox other) {
      x = other.x;
      y = other.y;
      width = other.width;
      height = other.height;
      maxWidth = other.maxWidth;
      maxHeight = other.maxHeight;
      pivotAsAnchor = other.pivotAsAnchor;
      pivotX = other.pivotX;
   }

   /** Left edge. */
   float getX() {
      return x;
   }

   /** Top edge. */
   float getY() {
      return y;
   }

   /** Right edge. */
   float getRight() {
      return x + width;
   }

   /** Bottom edge. */
   float getBottom() {
      // y grows downward here: y 10 and height 20 give a bottom of 30 and a middle of 20.
      return y + height;
   }

   /** Vertical middle. */
   float getMiddle() {
      return y + height / 2;
   }

   /** Horizontal centre. */
   float getCenter() {
      return x + width / 2;
   }
}
