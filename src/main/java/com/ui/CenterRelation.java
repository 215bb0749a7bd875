/*
 * Redeclares delta abstract, so every subclass must supply its own rather than inherit
 * LeftLeftRelation's.
 */
package com.ui;

/** A relation on the centres (RelationBox.getMiddle, getCenter); its subclasses pick the keys. */
abstract class CenterRelation extends LeftLeftRelation {
   @Override
   public abstract float delta(RelationBox a, RelationBox b);
}
