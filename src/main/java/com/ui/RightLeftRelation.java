/*
 * Relation that measures a's left edge against b's right edge; a at x 120 and b at 0 with width
 * 100 gives 20.
 */
package com.ui;

/**
 * Keeps LeftLeftRelation's update logic and changes only which properties are compared.
 */
class RightLeftRelation extends LeftLeftRelation {
	@Override
	public float delta(RelationBox a, RelationBox b) {
		// Takes the left edge of a against the right edge of b.
		return a.getX() - b.getRight();
	}	                                           
}
