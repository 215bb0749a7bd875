/*
 * Base node of a UI scene tree: each widget owns an ordered child list, a Transform with position,
 * size, scale, rotation, pivot and a revision counter, and its own color and alpha. Setters bump
 * transform.revision and notify move or size listeners only when a value actually changes. Each
 * pass, updateColor walks the visible tree: it combines parent transforms, multiplies alpha down
 * the tree, repacks the color and re-sorts children by zIndex, and draw then renders them in that
 * order, optionally clipped by a stencil mask. Touch entries, frame and language events, tweens
 * and scheduled actions are all registered through stage, and dispose releases them along with
 * children and listeners.
 */
package com.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.LongMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.fui.tween.Tween;
import com.fui.tween.TweenTarget;

import java.util.Comparator;

public class Widget extends TweenTarget {
    protected String name;
    protected String styleName;
    public Widget parent;
    /**
     * Non-null once the root's touch handler holds an entry for this widget; while set, z-order
     * and parent changes mark the touch order dirty, and dispose removes the entry.
     */
    protected TouchEntry touchEntry = null;
    /**
     * This widget's node in the root's per-frame event list while state updates are enabled,
     * otherwise null.
     */
    protected ListNode updateNode = null;
    /**
     * Kept ordered; once updateColor sorts it, array order is ascending zIndex, which is also draw
     * order, so later children paint over earlier ones.
     */
    protected Array<Widget> children = new Array<Widget>(true, 0, Widget.class);
    public ObjectMap<String, Widget> childrenByName;
    public Transform transform = new Transform();
    public LayoutData layoutData = null;
    private Array<SizeListener> sizeListeners;
    private Array<MoveListener> moveListeners;
    protected float alpha = 1;
    /**
     * Own alpha times the alpha source's worldAlpha; for example, alpha 0.5 under a parent at
     * worldAlpha 0.5 gives 0.25.
     */
    protected float worldAlpha = 1;
    public boolean visible = true;
    protected boolean colorDirty = true;
    protected boolean zOrderDirty = true;
    protected boolean disposed = false;
    /**
     * 0xRRGGBB with no alpha byte; alpha is held separately and merged in when packedColor is
     * built.
     */
    protected int color = 0xffffff;
    protected int lastUpdateId = 0;
    protected int zIndex = 0;
    public float sourceWidth = 0;
    public float sourceHeight = 0;
    /**
     * Alpha in the top byte, then blue, green and red from high to low; stays -1 until updateColor
     * first packs it.
     */
    protected int packedColor = -1;
    protected boolean invertMask = false;
    /**
     * When set, worldAlpha is taken from this widget instead of the parent; the transform is still
     * combined with the parent's.
     */
    Widget colorSource;
    private ListNode languageNode;
    /**
     * Upper bounds that setSize, setWidth and setHeight apply; 0 or less means no limit on that
     * axis.
     */
    float maxWidth;
    float maxHeight;
    protected int groupIndex;
    protected boolean disabled = false;
    /**
     * Child drawn only into the stencil buffer; while it is visible it clips the other children.
     */
    protected Widget maskChild;
    private Array<DisposeListener> disposeListeners;
    /**
     * Defaults to the shared root and is nulled at the end of dispose, so every call that goes
     * through stage fails after dispose.
     */
    public UiRoot stage = UiRoot.instance;


    public void  attachTo(Widget parent) {
        moveTo(parent, true);
    }

    /**
     * parent must not be null. When keepPosition is set, the new position is this widget's current
     * stage origin expressed in the new parent's local space, computed while the old parent is
     * still attached.
     */
    public void  moveTo(Widget parent, boolean keepPosition) {
        if (this.parent == parent) {
            return;
        }

        if (keepPosition) {
            Vector2 pos = parent.localOriginOf(this);
            setPositionFrom(pos);
        }

        if (this.parent != null) {
            this.parent.removeChild(this);
            this.parent = null;
        }

        // The revision bump and the dirty flag make the next updateColor recombine this transform
        // and re-sort the new parent's children.
        transform.revision += 1;
        parent.zOrderDirty = true;
        parent.addChild(this);

        if (touchEntry != null) {
            stage.touchHandler.orderDirty = true;
        }
    }

    /**
     * Add child to widget
     * @return added widget
     */
    public Widget addChild(Widget widget) {
        // A widget can have only one parent; detach it first, or use moveTo.
        if (widget.parent != null) {
            throw new FuiException("add child failed: parent not null");
        }

        this.children.add(widget);
        widget.parent = this;
        // Only a non-zero zIndex marks the list for re-sorting.
        if (widget.zIndex != 0) {
            zOrderDirty = true;
        }

        widget.onAdded();
        return widget;
    }

    @SuppressWarnings("unchecked")
    public <T extends Widget> T  addChildOfType(String type) {
        T widget = (T) stage.packages.createWidget(type);
        this.children.add(widget);
        widget.parent = this;
        widget.onAdded();
        return widget;
    }


    public Widget addChildAt(Widget widget, int index) {
        if (widget.parent != null) {
            throw new FuiException("add child failed: parent not null");
        }

        // Throws if index is greater than the current child count.
        children.insert(index, widget);
        if (widget.zIndex != 0) {
            zOrderDirty = true;
        }

        widget.parent = this;
        widget.onAdded();
        return widget;
    }

    protected Widget removeChild(Widget element) {
        if (children.size == 0) {
            return null;
        }

        // Widget does not override equals, so this search matches by identity.
        int index = this.children.indexOf(element, false);

        if (index == -1) {
            return null;
        }

        // onRemoved runs before parent is cleared, so overrides can still reach the old parent.
        element.onRemoved();
        element.parent = null;

        if (element.transform != null) {
            element.transform.parentRevision = -1;
        }

        children.removeIndex(index);

        return element;
    }

    /**
     * Removes and disposes all children
     */
    public void  removeAllChildren() {
        if (children.size > 0) {
            // The list is copied and cleared before disposing: each child's dispose calls
            // removeChild on this widget, which then finds an empty list and returns at once.
            Widget[] itemsToRemove = children.toArray();
            children.clear();

            for (int i = 0; i < itemsToRemove.length; i++) {
                itemsToRemove[i].dispose();
            }
        }
    }

    public void dispose() {
        if (disposed) {
            return;
        }

        // Set first so that a listener calling dispose again during the steps below returns
        // immediately.
        disposed = true;

        if (layoutData != null) {
            layoutData.dispose();
            layoutData = null;
        }

        if (disposeListeners != null) {
            Array<DisposeListener> listeners = disposeListeners;
            // The field is cleared before the callbacks run, so a listener that adds or removes
            // dispose listeners cannot change the array being walked; each entry is nulled once it
            // has run.
            disposeListeners = null;
            for (int i = 0; i < listeners.size; i++) {
                listeners.items[i].onDisposed(this);
                listeners.items[i] = null;
            }
        }

        this.sizeListeners = null;
        this.moveListeners = null;

        if (this.children.size > 0) {
            // Same copy-then-clear as removeAllChildren: descendants are disposed depth-first,
            // before this widget's own onDispose.
            Widget[] itemsToRemove = this.children.toArray();
            this.children.clear();

            for (int i = 0; i < itemsToRemove.length; i++) {
                itemsToRemove[i].dispose();
            }
        }

        this.childrenByName = null;
        // Runs after the children are gone, but while stage and parent are still set.
        this.onDispose();

        if (stage != null) {
            if (this.tweens != null) {
                stage.tweenManager.removeAll(this);
            }

            if (this.touchEntry != null) {
                stage.touchHandler.remove(this);
            }

            if (this.updateNode != null) {
                stage.frameEvents.remove(this.updateNode);
                this.updateNode = null;
            }
            if (this.languageNode != null) {
                stage.languageEvents.remove(this.languageNode);
                this.languageNode = null;
            }
        }

        if (this.parent != null) {
            this.parent.removeChild(this);
            this.parent = null;
        }

        // Cleared last because every step above still reaches the root through it.
        stage = null;
    }


    public void  setColor(int value) {
        // Only marks the color dirty; packedColor takes the new value on the next updateColor.
        if (this.color != value) {
            this.color = value;
            this.colorDirty = true;
        }
    }

    public int getColor() {
        return this.color;
    }

    public void  setAlpha(float value) {
        // Clamped into 0..1, so 1.5 becomes 1 and -0.2 becomes 0.
        if (value < 0) {
            value = 0;
        }

        if (value > 1) {
            value = 1;
        }

        if (this.alpha != value) {
            this.alpha = value;
            this.colorDirty = true;
        }
    }

    public float getAlpha() {
        return this.alpha;
    }

    public void updateTransform() {
        if (this.parent != null) {
            // Recurses to the root first, so each ancestor is combined before its child; each call
            // redoes the whole chain, so cost grows with depth.
            this.parent.updateTransform();
            this.transform.combine(this.parent.transform);
        }
    }

    public void updateColor() {
        // The old alpha is captured as a 0..255 byte before worldAlpha changes, so a change too
        // small to alter the byte does not repack the color.
        int oldAlpha = (int) (worldAlpha * 255);
        Widget parent = this.parent;

        if (parent != null) {
            if (this.colorSource != null) {
                this.transform.combine(parent.transform);
                worldAlpha = this.alpha * this.colorSource.worldAlpha;
            } else {
                this.transform.combine(parent.transform);
                worldAlpha = this.alpha * parent.worldAlpha;
            }
        } else {
            // A root has nothing above it, so it combines with the identity and keeps its own
            // alpha.
            this.transform.combine(Transform.IDENTITY);
            worldAlpha = this.alpha;
        }
        // A pressed mode-2 button dims itself and its children.
        worldAlpha *= this.transform.pressAlpha;

        // Truncates rather than rounds: worldAlpha 0.5 gives 127.
        int alpha = (int) (worldAlpha * 255);

        if (oldAlpha != alpha || colorDirty) {
            colorDirty = true;
            // For color 0xff8000 at alpha 255, value is 0xff000000, blue 0, green 0x8000 and red
            // 0xff, so packedColor is 0xff0080ff.
            int value = (alpha << 24);
            int blue = (color & 0xff) << 16;
            int green = color & 0xff00;
            int red = (color & 0xff0000) >> 16;
            packedColor = value | blue | green | red;
        }

        // Dirty state is cleared and validated before the children run, so each child combines
        // with this widget's finished transform and alpha.
        clearDirty();
        validate();

        // update zOrder
        if (zOrderDirty) {
            zOrderDirty = false;
            // Sorting happens here rather than in setZIndex, so draw order only updates once
            // updateColor has run.
            children.sort(zOrderComparator);
        }

        Widget[] items = this.children.items;
        int length = this.children.size;

        for (int i = 0; i < length; i++) {
            Widget child = items[i];
            // Hidden children and their whole subtrees are skipped, so their transform and
            // packedColor stay as they were until they are shown again.
            if (!child.visible) {
                continue;
            }

            child.updateColor();
        }
    }

    /** Per-frame check after clearDirty; widgets with cached layout override it. */
    protected boolean needsValidate;
    protected int lastTransformVersion = -1;

    protected void validate() {
        // The base class only clears the flag; overrides that cache layout rebuild it here.
        needsValidate = false;
    }

    /** Called once the widget's parent has built all its children. */
    public void onActivate() {
    }

    protected void clearDirty() {
        colorDirty = false;
        // Records which transform revision this widget has processed.
        lastUpdateId = transform.revision;
    }

    protected void drawMasked(DrawContext context) {
        // Batched geometry is flushed before any GL state changes, so earlier draws are not
        // clipped by this mask.
        context.flush();

        Gdx.gl.glEnable(GL20.GL_STENCIL_TEST);

        // Color writes are turned off, so the mask child writes only to the stencil buffer.
        Gdx.gl.glColorMask(false, false, false, false);
        Gdx.gl.glStencilMask(0xFF); //Enable stencil clear
        // The clear value is set before the clear: an inverted mask starts from 1 everywhere.
        Gdx.gl.glClearStencil(invertMask ? 1 : 0);
        Gdx.gl.glClear(GL20.GL_STENCIL_BUFFER_BIT);

        // Inverted: the mask writes 0 where it covers over a buffer cleared to 1, so children
        // appear outside the mask; otherwise it writes 1 over 0, so they appear only inside it.
        if (invertMask) {
            Gdx.gl.glClearStencil(1);
            Gdx.gl.glStencilFunc(GL20.GL_ALWAYS, 0, 0xff);
            Gdx.gl.glStencilOp(GL20.GL_KEEP, GL20.GL_KEEP, GL20.GL_REPLACE);
        } else {
            Gdx.gl.glStencilFunc(GL20.GL_ALWAYS, 1, 0xff);
            Gdx.gl.glStencilOp(GL20.GL_KEEP, GL20.GL_KEEP, GL20.GL_REPLACE);
        }

        maskChild.draw(context);
        context.flush();

        // Stencil writes are turned off, so drawing the children cannot change the mask.
        Gdx.gl.glStencilMask(0x00); //Disable stencil mask for content

        Gdx.gl.glStencilFunc(GL20.GL_EQUAL, 1, 0xff); //Draw only where stencil equals 1
        Gdx.gl.glStencilOp(GL20.GL_KEEP, GL20.GL_KEEP, GL20.GL_KEEP);

        Gdx.gl.glColorMask(true, true, true, true);

        Widget[] items = children.items;
        //draw children
        for (int i = 0; i < children.size; i++) {
            // Only children are drawn on this path; this widget's own onDraw does not run here,
            // and the mask child itself is skipped.
            if (items[i].visible && items[i] != maskChild) {
                items[i].draw(context);
            }
        }
        context.flush();


        // Turning the test off leaves later draws unclipped.
        Gdx.gl.glDisable(GL20.GL_STENCIL_TEST); //Disable stencil test
    }

    /**
     * Relies on updateColor having sorted the children; own content is drawn before the children,
     * so children paint on top.
     */
    public void  draw(DrawContext context) {
        if (maskChild != null && maskChild.visible) {
            drawMasked(context);
        } else {
            onDraw(context);

            Widget[] items = children.items;
            for (int i = 0; i < children.size; i++) {
                Widget child = items[i];
                if (child.visible) {
                    child.draw(context);
                }
            }
        }
    }

    public void  setSize(float newWidth, float newHeight) {
        Transform transform = this.transform;

        //Check max here
        if (maxWidth > 0 && newWidth > maxWidth) {
            newWidth = maxWidth;
        }
        if (maxHeight > 0 && newHeight > maxHeight) {
            newHeight = maxHeight;
        }

        // Revision and size listeners change only on a real change, so setting the same size twice
        // notifies once.
        if (transform.width != newWidth || transform.height != newHeight) {
            transform.width = newWidth;
            transform.height = newHeight;
            transform.revision += 1;

            fireSizeChanged();
        }
    }

    protected void fireSizeChanged() {
        // The layout's resize handler runs before any registered size listener.
        if (layoutData != null) {
            if (layoutData.resizeHandler != null) {
                layoutData.resizeHandler.onResize(this);
            }
        }

        if (sizeListeners != null) {
            for (SizeListener listener : sizeListeners) {
                listener.onSizeChanged(this);
            }
        }
    }



    public void  setScale(float scale) {
        setScaleXY(scale, scale);
    }

    public void  setScaleXY(float scaleX, float scaleY) {
        Transform transform = this.transform;
        // Scale changes bump the revision but notify no listener.
        if (transform.scaleX != scaleX || transform.scaleY != scaleY) {
            transform.scaleX = scaleX;
            transform.scaleY = scaleY;
            transform.revision += 1;
        }
    }

    public float getScaleX() {
        return this.transform.scaleX;
    }

    public float getScaleY() {
        return this.transform.scaleY;
    }

    /**
     * Local to world mat
     * origin local
     */
    public void setOrigin(float x, float y) {
        // Origin changes also mark the matrix dirty, as rotation changes do.
        if (transform.originX != x || transform.originY != y) {
            transform.originX = x;
            transform.originY = y;
            transform.matrixDirty = true;
            transform.revision += 1;
        }
    }

    public void setPosition(float left, float top) {
        Transform transform = this.transform;
        // Move listeners fire only when x or y actually changes.
        if (transform.x != left || transform.y != top) {
            transform.x = left;
            transform.y = top;
            transform.revision += 1;

            fireMoved();
        }
    }


    public void  setPositionFrom(Vector2 position) {
        this.setPosition(position.x, position.y);
    }

    public void fireMoved() {
        if (moveListeners != null) {
            for (MoveListener listener : moveListeners) {
                listener.onMoved(this);
            }
        }
    }

    public float getX() {
        return transform.x;
    }

    public float getY() {
        return transform.y;
    }

    public void  setX(float left) {
        if (this.transform.x != left) {
            this.transform.x = left;
            this.transform.revision += 1;

            fireMoved();
        }
    }

    public void  setY(float top) {
        if (transform.y != top) {
            transform.y = top;
            transform.revision += 1;

            fireMoved();
        }
    }

    public void translate(float x, float y) {
        // Relative move; a zero delta changes nothing and fires nothing.
        if (x != 0 || y != 0) {
            this.transform.x += x;
            this.transform.y += y;
            this.transform.revision += 1;

            fireMoved();
        }
    }

    /**
     * Applies the same maxWidth clamp as setSize.
     */
    public void  setWidth(float value) {
        if (maxWidth > 0 && value > maxWidth) {
            value = maxWidth;
        }

        if (this.transform.width != value) {
            this.transform.width = value;
            this.transform.revision += 1;
            fireSizeChanged();
        }
    }

    public void  setHeight(float value) {
        if (maxHeight > 0 && value > maxHeight) {
            value = maxHeight;
        }

        if (this.transform.height != value) {
            this.transform.height = value;
            this.transform.revision += 1;
            fireSizeChanged();
        }
    }

    public float getWidth() {
        return this.transform.width;
    }

    public float getHeight() {
        return this.transform.height;
    }

    public void  setPivotAsAnchor(boolean value) {
        // While pivotEnabled is false, getPivotX and getPivotY report 0 whatever pivot is stored.
        if (this.transform.pivotEnabled != value) {
            this.transform.pivotEnabled = value;
            this.transform.revision += 1;
        }
    }

    /**
     * Unlike the other setters, this always bumps the revision, even when the values are
     * unchanged.
     */
    public void  setPivot(float x, float y) {
        this.transform.pivotX = x;
        this.transform.pivotY = y;
        this.transform.revision += 1;
    }

    public void setPivotEnabled(float x, float y, boolean enable) {
        this.setPivot(x, y);
        this.setPivotAsAnchor(enable);
    }

    public Tween addTween(Tween tween) {
        return stage.tweenManager.add(tween, this);
    }

    public void removeTween(Tween tween) {
        stage.tweenManager.remove(this, tween);
    }

    public void act(float elapsed) {
        /**
         * Not implemented
         */
    }

    /**
     * The base widget takes no localized text and reports false.
     */
    public boolean applyLocalizedText(UiRoot.LocalizedText text, boolean store) {
        return false;
    }

    public boolean hitTest(float x, float y) {
        // Uses the matrix as it stands, without calling updateTransform, so it depends on a recent
        // update pass.
        Vector2 point = this.transform.matrix.inverseTransformPoint(x, y);
        float innerX = point.x;
        float innerY = point.y;
        // Inside means x in [0, width) and y in [0, height] in local space.
        if (innerX >= 0 && innerX < this.transform.width && innerY >= 0 && innerY <= this.transform.height) {
            return true;
        }
        return false;
    }

    public TouchEntry addTouchListener(TouchListener listener) {
        return stage.touchHandler.add(this, listener, false);
    }

    public TouchEntry addTouchListener(TouchListener listener, boolean around) {
        return stage.touchHandler.add(this, listener, around);
    }

    /**
     * Registered with around set, claimed exclusively, and the touch does not bubble further.
     */
    public TouchEntry addExclusiveTouchListener(TouchListener listener) {
        TouchEntry entry = stage.touchHandler.add(this, listener, true);
        entry.exclusive = true;
        entry.bubbles = false;
        return entry;
    }

    /** The touch this widget's touch entry takes part in, or null. */
    public TouchPointer getActiveTouch() {
        return touchEntry != null ? touchEntry.pointer : null;
    }

    /** Runs task every interval seconds, repeat times (-1: until removed by key) on the root's queue. */
    public void schedule(float interval, Runnable task, String key, int repeat) {
        // The method reference adapts the Runnable to the task type the root's action queue takes.
        stage.actions.schedule(interval, task::run, key, repeat);
    }

    public void scheduleOnce(float delay, Runnable task) {
        stage.actions.schedule(delay, task::run);
    }

    public void  setRotation(float angle) {
        if (transform.rotation != angle) {
            transform.rotation = angle;
            this.transform.matrixDirty = true;
            this.transform.revision += 1;
        }
    }

    public float getRotation() {
        return this.transform.rotation;
    }

    public void stopTweens() {
        // Passes -1 to the tween manager for this widget's tweens.
        stage.tweenManager.stop(this, -1);
    }

    public float getPivotX() {
        return this.transform.pivotEnabled ? this.transform.pivotX : 0;
    }

    public float getPivotY() {
        return this.transform.pivotEnabled ? this.transform.pivotY : 0;
    }

    public void  setVisible(boolean value) {
        this.visible = value;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public void  setBlendMode(BlendMode mode) {

    }

    /**
     * Ascending zIndex, so higher values sort later and are drawn last.
     */
    protected static final Comparator<Widget> zOrderComparator = (a, b) -> a.zIndex - b.zIndex;

    /**
     * ZIndex
     */
    public void  setZIndex(int value) {
        // The parent re-sorts on its next updateColor; the touch handler is also told to re-sort
        // if this widget takes touches.
        if (this.zIndex != value) {
            this.zIndex = value;

            if (this.parent != null) {
                this.parent.zOrderDirty = true;
            }

            if (touchEntry != null) {
                stage.touchHandler.orderDirty = true;
            }
        }
    }

    public void setTouchable(boolean value) {
        // Does nothing for a widget with no touch entry, and isTouchable reports false in that
        // case.
        if (touchEntry != null) {
            touchEntry.setEnabled(value);
        }
    }


    public boolean isTouchable() {
        if (touchEntry != null) {
            return touchEntry.enabled;
        }

        return false;
    }

    public void enableStateUpdate() {
        // A node is created once. A node whose removed flag is set is reset and added again;
        // otherwise repeated calls add nothing.
        if (updateNode == null) {
            updateNode = new ListNode();
            updateNode.target = this;
            stage.frameEvents.add(updateNode);
        } else if (updateNode.removed) {
            updateNode.target = this;
            updateNode.removed = false;
            updateNode.prev = updateNode.next = null;
            stage.frameEvents.add(updateNode);
        }
    }

    public void disableStateUpdate() {
        if (updateNode != null) {
            // Dropping the node means the next enableStateUpdate creates a fresh one.
            stage.frameEvents.remove(updateNode);
            updateNode = null;
        }
    }

    void applyTemplate(ActorSetup template) {
        // The item is applied first (its children, its own size for images), so the setup's size,
        // position and scale below win over it.
        // template.layout must not be null.
        this.applyLayoutData(template.layout);
        this.styleName = template.styleName;
        this.name = template.name;
        this.groupIndex = template.groupIndex;
        this.setPosition(template.x, template.y);

        // Max size is applied before size, so setSize clamps to it, while sourceWidth and
        // sourceHeight keep the unclamped template values.
        if (template.maxSize != null) {
            this.setMaxSize(template.maxSize.width, template.maxSize.height);
        }

        if (template.size != null) {
            this.sourceWidth = template.size.x;
            this.sourceHeight = template.size.y;
            this.setSize(template.size.x, template.size.y);
        }

        if (template.scale != null) {
            this.setScaleXY(template.scale.x, template.scale.y);
        }

        if (template.origin != null) {
            this.setOrigin(template.origin.x, template.origin.y);
        }

        if (template.pivot != null) {
            this.setPivotEnabled(template.pivot.x, template.pivot.y, template.pivotEnabled);
        }

        // Rotation, alpha, blend mode and disabled state are always applied; setDisabled can also
        // reach every child already added.
        this.setRotation(template.rotation);
        this.setAlpha(template.alpha);
        this.setBlendMode(template.blendMode);
        this.setDisabled(template.disabled);
    }

    public void loadTemplate(String scheme) {
        ActorSetup template = stage.packages.getTemplate(scheme);
        // readJson runs only after the whole setup has been applied, so it sees the final size and
        // position.
        applyTemplate(template);
        readLayoutJson(template.layout);
    }

    void applyLayoutData(PackageItem layout) {
        LayoutConfig jsonLayout = layout.layoutConfig;
        // LayoutData is created only when the item has a layout config, with its broker set to the
        // item's package.
        if (jsonLayout != null) {
            layoutData = new LayoutData(this);
            layoutData.broker = layout.pkg;
            layoutData.setup(jsonLayout, layout);
        }
    }

    /**
     * Runs readJson once the widget is built, and for a child once its siblings are too (so it can
     * find them through its parent).
     */
    void readLayoutJson(PackageItem layout) {
        if (layout.layoutConfig != null) {
            this.readJson(layout.layoutConfig.json);
        }
    }

    /**
     * The base widget reads nothing; subclasses pick their own fields out of the layout JSON.
     */
    protected void readJson(JsonValue data) {
        /**
         * Read data
         */
    }

    public void onDraw(DrawContext context) {
        /**
         * Draw method
         */
    }

    protected void onDispose() {
        /**
         * When dispose
         */
    }

    public void update() {

    }

    public void setMaxSize(float maxWidth, float maxHeight) {
        // The current size is not clamped again here; the new limits take effect on the next size
        // setter call.
        if (this.maxWidth != maxWidth || this.maxHeight != maxHeight) {
            this.maxWidth = maxWidth;
            this.maxHeight = maxHeight;
        }
    }

    public void  applyText(String text) {

    }
    /**
     * On add to parent
     */
    protected void onAdded() {

    }

    /**
     * On remove from parent
     */
    protected void onRemoved() {

    }

    public interface MoveListener {
        void onMoved(Widget target);
    }




    public interface SizeListener {
        void onSizeChanged(Widget target);
    }

    public void  addMoveListener(MoveListener listener) {
        // The list is created lazily and allows duplicates; a listener added twice is called
        // twice.
        if (moveListeners == null) {
            moveListeners = new Array<>(true, 4, MoveListener.class);
        }
        moveListeners.add(listener);
    }

    public void  removeMoveListener(MoveListener listener) {
        if (moveListeners != null) {
            moveListeners.removeValue(listener, true);
        }
    }

    public SizeListener addSizeListener(SizeListener listener) {
        // Returns the listener so the caller can keep it for later removal.
        if (sizeListeners == null) {
            sizeListeners = new Array<>(true, 4, SizeListener.class);
        }
        sizeListeners.add(listener);
        return listener;
    }

    public void  removeSizeListener(SizeListener listener) {
        if (sizeListeners != null) {
            sizeListeners.removeValue(listener, true);
        }
    }

    public DisposeListener addDisposeListener(DisposeListener listener) {
        if (disposeListeners == null) {
            disposeListeners = new Array<>(true, 4, DisposeListener.class);
        }
        disposeListeners.add(listener);
        return listener;
    }

    public void  removeDisposeListener(DisposeListener listener) {
        if (disposeListeners != null) {
            disposeListeners.removeValue(listener, true);
        }
    }

    public interface DisposeListener {
        void onDisposed(Widget target);
    }

    /**
     * Set name for component
     */

    public void  setName(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public void  applyIcon(String url) {

    }


    /**
     * Refreshes the transform chain first and returns a new vector on each call.
     */
    public Vector2 stageToLocalPoint(float x, float y) {
        updateTransform();
        Vector2 result = new Vector2();
        transform.matrix.inverseTransformPointInto(x, y, result);
        return result;
    }

    public Vector2 localOriginOf(Widget widget) {
        updateTransform();
        Vector2 newPos = widget.getStageOrigin();
        // The vector from getStageOrigin is reused in place as the result.
        transform.matrix.inverseTransformPointInto(newPos.x, newPos.y, newPos);
        return newPos;
    }

    /**
     * x and y are fractions of the source's size: for a 200x100 source, (0.5, 1) is the local
     * point (100, 100), mapped to stage and then into this widget's space.
     */
    public Vector2 convertPointFrom(Widget source, float x, float y) {
        updateTransform();
        Vector2 newPos = source.localToStageCoordinates(x, y);
        transform.matrix.inverseTransformPointInto(newPos.x, newPos.y, newPos);
        return newPos;
    }

    /**
     * Maps x, y from local to stage space through transformPointInto, without scaling by the size.
     */
    public Vector2 localToStagePoint(float x, float y) {
        updateTransform();
        Vector2 result = new Vector2();
        transform.matrix.transformPointInto(x, y, result);
        return result;
    }

    public Vector2 getStageOrigin() {
        updateTransform();
        Vector2 point = new Vector2();
        // With a 200x100 widget and an enabled pivot of (0.5, 0.5), this maps local point (100,
        // 50); with the pivot disabled it maps (0, 0).
        transform.matrix.transformPointInto(transform.width * getPivotX(), transform.height * getPivotY(), point);
        return point;
    }

    public Vector2 localToStageCoordinates(float x, float y) {
        updateTransform();
        Vector2 result = new Vector2();
        // x and y are scaled by the size, unlike in localToStagePoint.
        transform.matrix.transformPointInto(transform.width * x, transform.height * y, result);
        return result;
    }

    public boolean isActuallyVisible() {
        if (!this.visible) {
            return false;
        }

        Widget parent = this.parent;
        // Any hidden ancestor hides this widget, matching updateColor and draw, which skip hidden
        // subtrees.
        while (parent != null) {
            if (!parent.visible) {
                return false;
            }
            parent = parent.parent;
        }

        return true;
    }

    public void setDisabled(boolean value) {
        // Propagation stops at a child already in the target state, so that child's subtree is not
        // visited.
        if (disabled != value) {
            this.disabled = value;

            this.onDisabledChanged();

            if (children.size > 0) {
                for (int i = 0; i < children.size; i++) {
                    children.items[i].setDisabled(value);
                }
            }
        }
    }

    /**
     * Disable change
     */
    protected void onDisabledChanged() {

    }

    @SuppressWarnings("unchecked")
    public <T extends Widget> T findChild(String... path) {
        // Walks childrenByName one segment per level: findChild("panel", "ok") returns the "ok"
        // entry of the "panel" entry. An empty path returns this widget, and a missing map or name
        // returns null.
        if (path == null) {
            return null;
        }

        Widget from = this;
        for (int i = 0; i < path.length; i++) {
           if (from.childrenByName == null) {
                return null;
            }

            from = from.childrenByName.get(path[i]);
            if (from == null) {
                return null;
            }
        }

        return (T) from;
    }


    @Override
    public String toString() {
        // Class name, plus the name when one is set.
        String result = getClass().getSimpleName();

        if (name != null) {
            result += ", name:" + name;
        }
        return result;
    }

    public void enableLanguageUpdate() {
        // Same create-once and re-add-when-removed pattern as enableStateUpdate, on the root's
        // language event list.
        if (languageNode == null) {
            languageNode = new ListNode();
            languageNode.target = this;
            stage.languageEvents.add(languageNode);
        } else if (languageNode.removed) {
            languageNode.target = this;
            languageNode.removed = false;
            languageNode.prev = languageNode.next = null;

            stage.languageEvents.add(languageNode);
        }
    }

    public TouchEntry getTouchEntry() {
        return touchEntry;
    }

    public ShaderProgram loadShader(String name) {
        // The base widget supplies no shader.
        return null;
    }

    public String getIconUrl() {
        return null;
    }



}
