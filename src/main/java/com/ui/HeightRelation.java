/*
 * Changes the child's height by the target's height change since the start, either one to one or
 * in proportion, and caps it at a positive maxHeight.
 */
package com.ui;

class HeightRelation extends Relation {
	@Override
	public void update(RelationBox childStart, RelationBox childNow, RelationBox targetStart, RelationBox targetNow) {
		// Target start 100 and now 120 give an increase of 20. In percent mode, a target start
		// height of 0 makes the float division give infinity or NaN.
		float incNow = targetNow.height - targetStart.height;
		// When percent, the target's increase is scaled by child start over target start. Example:
		// 50/100 × 20 gives 10.
		if (percent) incNow = childStart.height * incNow / targetStart.height;			
		// A positive maxHeight caps height. The increment is cut to the room left.
		if (childNow.maxHeight > 0 && childNow.height + incNow > childNow.maxHeight) {
			// With height 90, max 100 and an increase of 20, the height becomes 100. A child
			// already above its max is brought down to it even when the increase is negative.
			incNow = childNow.maxHeight - childNow.height;
			childNow.height = childNow.maxHeight;
		} else childNow.height += incNow;
	}
}
