/*
 * Signed offset of a's middle from b's centre: 30 and 20 give 10.
 */
package com.ui;

class CenterMiddleRelation extends CenterRelation {
    @Override
    public float delta(RelationBox a, RelationBox b) {
        // Compares a's middle with b's centre.
        return a.getMiddle() - b.getCenter();
    }
}
