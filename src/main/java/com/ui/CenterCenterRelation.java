/*
 * Signed distance between two centres: centres 60 and 50 give 10.
 */
package com.ui;

class CenterCenterRelation extends CenterRelation {
    @Override
    public float delta(RelationBox a, RelationBox b) {
        // Positive when a's centre is the larger.
        return a.getCenter() - b.getCenter();
    }
}
