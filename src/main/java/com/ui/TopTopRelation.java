/*
 * Moves a child vertically so that the gap between the target's top and the child's top keeps its
 * starting value. delta is the target's y minus the child's y, and update adds the change in that
 * gap to childNow.y.
 */
package com.ui;

class TopTopRelation extends Relation {
	public float delta(RelationBox a, RelationBox b) {
		return a.getY() - b.getY();
	}

	@Override
	public void update(RelationBox childStart, RelationBox childNow, RelationBox targetStart, RelationBox targetNow) {
		float startDelta = delta(targetStart, childStart);
		float nowDelta = delta(targetNow, childNow);
		// Same as LeftLeftRelation but on y and the height ratio. Example: offset 4, ratio 3,
		// now 15 adds 3.
		if (percent)
			childNow.y += nowDelta - startDelta * targetNow.height / targetStart.height;
		else
			childNow.y += nowDelta - startDelta;
	}
}
