/*
 * Keeps TopTopRelation's update and only measures between the two boxes' middles.
 */
package com.ui;

class MiddleMiddleRelation extends TopTopRelation {
    @Override
    public float delta(RelationBox a, RelationBox b) {
        // Positive when a's middle is the larger.
        return a.getMiddle() - b.getMiddle();
    }
}
