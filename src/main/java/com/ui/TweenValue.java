package com.ui;

/**
 * A widget's place and size as a relation (BaseLayout) sees it: value/velocity = x/y,
 * current/target = width/height, their maxima, and bounded = pivot as anchor with factor its x.
 * A component seen from its children sits at 0, 0.
 */
class TweenValue {
   float value;
   float velocity;
   float current;
   float target;
   float maxValue;
   float maxTarget;
   boolean bounded;
   float factor;

   TweenValue(Widget widget, boolean parent) {
      value = parent ? 0 : widget.getX();
      velocity = parent ? 0 : widget.getY();
      current = widget.getWidth();
      target = widget.getHeight();
      maxValue = widget.maxWidth;
      maxTarget = widget.maxHeight;
      bounded = widget.transform.pivotEnabled;
      factor = widget.transform.pivotX;
   }

   TweenValue(TweenValue other) {
      value = other.value;
      velocity = other.velocity;
      current = other.current;
      target = other.target;
      maxValue = other.maxValue;
      maxTarget = other.maxTarget;
      bounded = other.bounded;
      factor = other.factor;
   }

   /** Left edge. */
   float getX() {
      return value;
   }

   /** Top edge. */
   float getY() {
      return velocity;
   }

   /** Right edge. */
   float getScale() {
      return value + current;
   }

   /** Bottom edge. */
   float getRotation() {
      return velocity + target;
   }

   /** Vertical middle. */
   float primaryKey() {
      return velocity + target / 2;
   }

   /** Horizontal centre. */
   float secondaryKey() {
      return value + current / 2;
   }
}
