/*
 * Reuses LeftLeftRelation's update, measuring instead from the child's left edge to the target's
 * right edge.
 */
package com.ui;

/**
 * Pairs the opposite way from RightLeftRelation: right edge of a minus left edge of b.
 */
class LeftRightRelation extends LeftLeftRelation {
	@Override
	public float delta(RelationBox a, RelationBox b) {
		return a.getRight() - b.getX();
	}
}
