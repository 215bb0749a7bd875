package com.ui;

import com.badlogic.gdx.utils.Array;

/**
 * Moves a group of sibling widgets along with itself, keeping each one's offset from where it
 * started.
 */
public class ActorGroupMover extends Widget {
    Array<ChildOffset> members = null;
    private float baseX;
    private float baseY;
    private int groupId = -1;

    @Override
    void applyTemplate(ActorSetup componentData) {
        super.applyTemplate(componentData);
        this.baseX = componentData.x;
        this.baseY = componentData.y;
    }

    @Override
    protected void onAdded() {
        // Collection happens only on the first add. A later re-add keeps the original group.
        if (this.groupId == -1) {
            this.members = new Array<>(ChildOffset.class);
            // The group id is this mover's index among the parent's children, taken as the last
            // one. Siblings whose groupIndex matches it join the group.
            this.groupId = this.parent.children.size - 1;
            // Collect the siblings that belong to this mover's group and remember their start positions
            for (int i = 0; i < this.parent.children.size; i++) {
                Widget widget = this.parent.children.items[i];
                if (this.groupId == widget.groupIndex) {
                    ChildOffset childOffset = new ChildOffset();
                    childOffset.actor = widget;
                    // Group members take their color from this mover.
                    widget.colorSource = this;
                    childOffset.offsetX = widget.getX();
                    childOffset.offsetY = widget.getY();
                    this.members.add(childOffset);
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
        this.members = null;
    }

    static class ChildOffset {
        Widget actor;
        float offsetX;
        float offsetY;

        ChildOffset() {
        }
    }

    @Override
    public void setVisible(boolean visible) {
        // Propagates only on an actual change. members is null before onAdded and after dispose.
        if (this.visible != visible) {
            super.setVisible(visible);
            if (this.members != null) {
                for (int i = 0; i < this.members.size; i++) {
                    this.members.items[i].actor.setVisible(visible);
                }
            }
        }
    }

    @Override
    public void fireMoved() {
        super.fireMoved();
        if (this.members != null) {
            for (int i = 0; i < this.members.size; i++) {
                ChildOffset childOffset = this.members.items[i];
                // Offset of the mover from its template origin. With base (10,20) and the mover
                // now at (15,20), every member sits 5 right of its recorded start.
                float x = getX() - this.baseX;
                float y = getY() - this.baseY;
                childOffset.actor.setPosition(childOffset.offsetX + x, childOffset.offsetY + y);
            }
        }
    }
}
