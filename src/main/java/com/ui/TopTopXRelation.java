/*
 * Measures the gap between the y values of the two boxes and leaves applying it to
 * LeftLeftRelation's update.
 */
package com.ui;

class TopTopXRelation extends LeftLeftRelation {
   @Override
   public float delta(RelationBox a, RelationBox b) {
      return a.getY() - b.getY();
   }
}
