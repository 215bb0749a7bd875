package com.ui;

import com.badlogic.gdx.utils.Array;

/**
 * Moves a group of sibling widgets along with itself, keeping each one's offset from where it
 * started.
 */
public class ActorGroupMover extends Widget {
    Array<ChildOffset> children2 = null;
    private float baseX;
    private float baseY;
    private int groupId = -1;

    @Override
    void applyTemplate(ActorSetup componentData) {
        super.applyTemplate(componentData);
        this.baseX = componentData.x;
        this.baseY = componentData.y;
        if (componentData.data != null) {
            GroupMoverData groupMoverData = (GroupMoverData) componentData.data;
        }
    }

    @Override
    protected void onAdded() {
        // Collection happens only on the first add. A later re-add keeps the original group.
        if (this.groupId == -1) {
            this.children2 = new Array<>(ChildOffset.class);
            // The group id is this mover's index among the parent's children, taken as the last
            // one. Siblings whose styleIndex matches it join the group.
            this.groupId = this.parent.children.size - 1;
            // Collect the siblings that belong to this mover's group and remember their start positions
            for (int i = 0; i < this.parent.children.size; i++) {
                Widget widget = this.parent.children.items[i];
                if (this.groupId == widget.styleIndex) {
                    ChildOffset childOffset = new ChildOffset();
                    childOffset.actor = widget;
                    // Group members take their color from this mover.
                    widget.colorSource = this;
                    childOffset.offsetX = widget.getX();
                    childOffset.offsetY = widget.getY();
                    this.children2.add(childOffset);
                }
            }
        }
    }

    @Override
    protected void onRemoved() {
        super.onRemoved();
    }

    @Override
    protected void onDispose() {
        super.onDispose();
        this.children2 = null;
    }

    static class ChildOffset {
        Widget actor;
        float offsetX;
        float offsetY;

        ChildOffset() {
        }
    }

    @Override
    public void setVisible(boolean z) {
        // Propagates only on an actual change. children2 is null before onAdded and after dispose.
        if (this.visible != z) {
            super.setVisible(z);
            if (this.children2 != null) {
                for (int i = 0; i < this.children2.size; i++) {
                    this.children2.items[i].actor.setVisible(z);
                }
            }
        }
    }

    @Override
    public void fireMoved() {
        super.fireMoved();
        if (this.children2 != null) {
            for (int i = 0; i < this.children2.size; i++) {
                ChildOffset childOffset = this.children2.items[i];
                // Offset of the mover from its template origin. With base (10,20) and the mover
                // now at (15,20), every member sits 5 right of its recorded start.
                float x = getX() - this.baseX;
                float y = getY() - this.baseY;
                childOffset.actor.setPosition(childOffset.offsetX + x, childOffset.offsetY + y);
            }
        }
    }
}
