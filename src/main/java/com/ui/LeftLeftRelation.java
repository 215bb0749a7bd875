/*
 * Keeps a child's left edge at the same distance from its target's left edge. update measures
 * target minus child in the old boxes and in the new ones, then shifts the child by the
 * difference; subclasses change only delta.
 */
package com.ui;

class LeftLeftRelation extends Relation {
	public float delta(RelationBox a, RelationBox b) {
		return a.getX() - b.getX();
	}

	@Override
	public void update(RelationBox childStart, RelationBox childNow, RelationBox targetStart, RelationBox targetNow) {
		// Example: the target's left is 100 and the child's is 40 at the start, a delta of 60. The
		// target then moves to 130 with the child unmoved, a delta of 90, so the child's x gains
		// 30 and ends at 70.
		float startDelta = delta(targetStart, childStart);
		float nowDelta = delta(targetNow, childNow);
		// When percent, the start offset is scaled by the target's now-to-start width ratio. Example:
		// start offset 10, ratio 2, now offset 25 adds 5.
		if (percent)
			childNow.x += nowDelta - startDelta * targetNow.width / targetStart.width;
		else
			childNow.x += nowDelta - startDelta;
	}
}
