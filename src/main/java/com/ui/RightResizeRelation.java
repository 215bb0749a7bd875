/*
 * Keeps a child's right edge at its starting distance from a target's right edge by changing the
 * child's width instead of moving it. update measures the target-minus-child right-edge gap on the
 * start boxes and on the current boxes, and adds the change in that gap to childNow.width.
 * Example: the gap starts at 0 and the target's right edge moves out by 10, so the width grows by
 * 10.
 */
package com.ui;

class RightResizeRelation extends Relation {
	public float delta(RelationBox a, RelationBox b) {
		return a.getRight() - b.getRight();
	}

	@Override
	public void update(RelationBox childStart, RelationBox childNow, RelationBox targetStart, RelationBox targetNow) {
		float startDelta = delta(targetStart, childStart);
		float nowDelta = delta(targetNow, childNow);

		// The unscaled difference applies when not percent. When percent, the start offset is
		// scaled by the width ratio instead.
		float incNow = nowDelta - startDelta;
		if (percent)
			 incNow = nowDelta - startDelta * targetNow.width / targetStart.width;
	
		// A positive maxWidth caps width. The increment shrinks to what fits, so x moves
		// only by the amount actually applied.
		if (childNow.maxWidth > 0 && childNow.width + incNow > childNow.maxWidth) {
			incNow = childNow.maxWidth - childNow.width;
			childNow.width = childNow.maxWidth;
		} else
			childNow.width += incNow;

		// With the pivot as anchor, x follows the increment that was actually applied, so a capped
		// resize shifts x less. Example: pivotX 0.5 and an increment of 10 move x by 5.
		if (childNow.pivotAsAnchor)
			childNow.x += childNow.pivotX * incNow;
	}
}
