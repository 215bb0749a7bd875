/*
 * Widget that draws a Spine skeleton inside the UI tree. loadSkeleton builds the skeleton, the
 * animation state and a standalone transformBone from cached skeleton data. act advances the
 * animation state. clearDirty copies the widget's color and world matrix into the skeleton, and
 * onDraw poses the skeleton under transformBone and hands it to the shared renderer.
 */
package unnamed;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.ObjectMap;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationState;
import com.ui.AffineTransform;
import com.ui.DrawContext;
import com.ui.FuiException;
import com.ui.UiRoot;
import com.ui.Widget;
import com.fui.tween.TweenFactory;

public class SpineActor extends Widget {
    protected com.esotericsoftware.spine.Skeleton skeleton;
    protected ShaderProgram shader;
    protected AnimationState animationState;
    protected float width;
    protected float height;
    protected com.esotericsoftware.spine.Bone rootBone;
    /** The widget's world matrix as a bone the skeleton is posed under. */
    protected com.esotericsoftware.spine.Bone transformBone;
    protected String dataKey;
    protected String shaderKey;
    public ObjectMap<String, Animation> animations;

    public SpineActor() {
    }

    public SpineActor(String dataKey) {
        this.loadSkeleton(dataKey);
    }

    public void loadSkeleton(String dataKey) {
        // Reloading the same key does nothing, and a null key keeps the current skeleton. Any
        // other key replaces the skeleton and the animation state, which drops listeners added to
        // the old state.
        if (this.dataKey != null && this.dataKey.equals(dataKey)) return;
        if (dataKey == null) return;

        SpineLoader.SpineData data = (SpineLoader.SpineData) UiRoot.instance.assets.typeLoader.get(dataKey);
        this.dataKey = dataKey;

        this.skeleton = new com.esotericsoftware.spine.Skeleton(data.skeletonData);
        this.animations = data.animations;

        // Size is the skeleton data's size times the data scale, e.g. 400 high at scale 0.5 gives
        // 200.
        this.width = data.skeletonData.getWidth() * data.scale;
        this.height = data.skeletonData.getHeight() * data.scale;

        com.esotericsoftware.spine.AnimationStateData loadedStateData = new com.esotericsoftware.spine.AnimationStateData(data.skeletonData);
        this.animationState = new AnimationState(loadedStateData);

        // Forces the next clearDirty to push color and matrix into the new skeleton; without this,
        // its revision check would skip an unchanged transform.
        lastUpdateId = -1;
        colorDirty = true;

        rootBone = this.skeleton.getRootBone();
        // Parentless bone holding only the widget's world matrix; onDraw passes it to
        // updateWorldTransform so the whole skeleton is posed relative to the widget.
        transformBone = new com.esotericsoftware.spine.Bone(new com.esotericsoftware.spine.BoneData(0, "widget", null), skeleton, null);

        this.enableStateUpdate();
    }

    @Override
    public void act(float delta) {
        animationState.update(delta * timeScale);
    }

    private float timeScale = 1f;

    @Override
    protected void clearDirty() {
        if (colorDirty) {
            colorDirty = false;
            if (skeleton != null) {
                Color color = skeleton.getColor();
                // Unpacks this.color from packed RGB888 into the skeleton color; alpha comes from
                // worldAlpha instead.
                Color.rgb888ToColor(color, this.color);
                color.a = worldAlpha;

            }
        }

        if (this.lastUpdateId != transform.revision) {
            this.lastUpdateId = transform.revision;

            if (skeleton != null) {
                AffineTransform matrix = transform.matrix;

                transformBone.setA(matrix.m00);
                transformBone.setC(matrix.m10);
                // Bone B and D take the negated second matrix column, which reverses the y axis
                // between widget space and skeleton space.
                transformBone.setB(-matrix.m01);
                transformBone.setD(-matrix.m11);
                transformBone.setWorldX(matrix.tx);
                transformBone.setWorldY(matrix.ty);

                if (transform.pivotEnabled) {
                    float originX = transform.pivotX * transform.width;
                    float originY = transform.pivotY * transform.height;
                    // Moves the skeleton origin to the pivot through the matrix, e.g. pivotX 0.5
                    // on width 200 with an identity matrix adds 100 to worldX.
                    transformBone.setWorldX(transformBone.getWorldX() + matrix.m00 * originX + matrix.m01 * originY);
                    transformBone.setWorldY(transformBone.getWorldY() + originX * matrix.m10 + originY * matrix.m11);
                }
            }
        }

    }

    @Override
    public void onDraw(DrawContext ctx) {
        if (skeleton == null)
            return;

        // World transforms are rebuilt only when apply reports an applied animation; otherwise the
        // last pose is drawn again.
        if (animationState.apply(skeleton)) skeleton.updateWorldTransform(transformBone);


        ctx.skeletonRenderer.draw(skeleton);
    }

    void playAnimation(int track, String name, boolean resetTime) {
        Animation animation = animations.get(name);
        if (animation == null)
            throw new FuiException("could not found animation:" + name + ", in:" + dataKey);

        // The boolean is setAnimation's third argument, which Spine treats as the loop flag, so
        // playLoop loops and playWithDelay plays once.
        animationState.setAnimation(track, animation, resetTime);
    }

    public void playLoop(String name) {
        this.playAnimation(0, name, true);
    }

    public void play(String name, boolean resetTime) {
        this.playAnimation(0, name, resetTime);
    }

    public com.esotericsoftware.spine.Bone getRootBone() {
        return this.rootBone;
    }

    @Override
    public ShaderProgram loadShader(String key) {
        // Compares by reference, so an equal but distinct String reloads the shader; a null key
        // clears it.
        if (shaderKey == key)
            return shader;

        this.shaderKey = key;
        this.shader = key == null ? null : UiRoot.instance.shaders.get(key);
        return shader;
    }

    public void playWithDelay(String animationName, float delay) {
        // With a positive delay the actor stays hidden until the delay ends. Zero or negative
        // plays at once. The actor removes itself when the animation has played once.
        if (delay > 0f) {
            this.setVisible(false);
            this.addTween(TweenFactory.delayCall(delay, (tween) -> {
                this.setVisible(true);
                this.playAnimation(0, animationName, false);
                // Removal is timed from the animation's duration, e.g. a delay of 0.5 and a
                // duration of 1.2 remove the actor 1.7 seconds after the call.
                this.addTween(TweenFactory.sequence(TweenFactory.delay(animations.get(animationName).getDuration()), TweenFactory.remove()));
            }));
        } else {
            this.setVisible(true);
            this.playAnimation(0, animationName, false);
            this.addTween(TweenFactory.sequence(TweenFactory.delay(animations.get(animationName).getDuration()), TweenFactory.remove()));
        }
    }

    public void addAnimationListener(AnimationState.AnimationStateListener listener) {
        // Ignored when no skeleton has been loaded yet; the listener is not kept for a later load.
        if (animationState != null)
            animationState.addListener(listener);
    }

    public float getSkeletonHeight() {
        return height;
    }
}
