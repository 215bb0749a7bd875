/*
 * Keeps a child's top at a fixed distance from a target's bottom by reusing TopTopRelation's
 * update with a different gap.
 */
package com.ui;

class TopBottomRelation extends TopTopRelation {
	@Override
	public float delta(RelationBox a, RelationBox b) {
		// Bottom of a minus top of b. Height-ratio scaling comes from TopTopRelation.
		return a.getBottom() - b.getY();
	}	           
}
