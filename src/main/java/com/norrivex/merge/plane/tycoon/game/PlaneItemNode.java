/*
 * A merge-board slot widget holds one plane type (selectedIndex, a key into the plane metas),
 * shows its icon and number, and lets the player drag a ghost copy that lives on the top layer.
 * readJson finds the child images, and setup binds the slot index, the park layer controller and
 * the top layer and builds the drag ghost; both must run before a plane is selected or shown.
 * homePos, the stage origin of the m_bg1 child, is where ghost flights end. On touch, the
 * controller decides whether a drag may start: an accepted drag moves the ghost and hands the drop
 * point to the controller, while a refused touch asks the controller to remove this slot's plane.
 * The remaining methods are tween clips the controller plays between slots.
 */
package com.norrivex.merge.plane.tycoon.game;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.JsonValue;
import com.ui.Widget;
import com.ui.DebugLog;
import com.ui.ImageObject;
import com.ui.Label;
import com.ui.TouchListener;
import com.ui.TouchPointer;
import com.fui.tween.EaseType;
import com.fui.tween.Tween;
import com.fui.tween.TweenFactory;
import com.norrivex.merge.plane.tycoon.JsonMeta;
import com.norrivex.merge.plane.tycoon.PlaneGame;
import unnamed.TopLayer;
import unnamed.SpineActor;

public class PlaneItemNode extends Widget implements TouchListener {

    private ImageObject bg1Image;
    private ImageObject light2Image;
    private ImageObject bg2Image;
    /**
     * Lives on the top layer rather than inside this widget, so it can be dragged over other
     * slots; its positions are stage points such as homePos.
     */
    public ImageObject ghostImage;
    public ImageObject planeImage;
    /**
     * Set in setup and again by refreshPosition, and read by every ghost flight as its landing
     * point.
     */
    public Vector2 homePos;
    /**
     * True from an accepted touch until the drop; refreshAlpha halves the plane's alpha while it
     * is set.
     */
    public boolean held;
    final String nodeName = "ParkItemNode";
    /**
     * Stays -1 until setup; handed to the controller on drop.
     */
    int slotIndex = -1;
    private ParkLayer controller;
    private TopLayer topLayer;
    /**
     * Result of controller.canDrag at the latest touch start; the later move and end events read
     * it.
     */
    private boolean accepted;
    private IntMap<JsonMeta.PlaneMeta> planeMetas;
    /**
     * Key into planeMetas for the plane shown here, or -1 for an empty slot.
     */
    int selectedIndex = -1;
    /**
     * Overwritten by every createGhost call, so it follows the last plane a ghost was built for;
     * animateGhost scales the drag ghost back to it.
     */
    private float stopScale;
    private Label indexLabel;
    private ImageObject light1Image;
    private ImageObject flagImage;

    @Override
    public void readJson(JsonValue val) {
        addTouchListener(this);

        planeImage = findChild(new String[]{"m_plane"});
        planeImage.setVisible(false);

        indexLabel = findChild(new String[]{"m_textIndex"});
        indexLabel.setVisible(false);
        bg1Image = findChild(new String[]{"m_bg1"});
        bg2Image = findChild(new String[]{"m_bg2"});
        light1Image = findChild(new String[]{"m_Light1"});
        light2Image = findChild(new String[]{"m_Light2"});
        flagImage = findChild(new String[]{"m_flag"});
        // The flag starts hidden and shows only while playFlagAnimation runs.
        hideFlag();
    }

    public void hideFlag() {
        if (flagImage != null) {
            flagImage.setVisible(false);
        }
    }

    public void playFlagAnimation() {
        DebugLog.log(nodeName, new Object[]{"showFlag"});
        if (flagImage != null) {
            flagImage.setVisible(true);
            // Two overshoot bounces, to 1.2 and then to 1.15, take 0.6 s in total, after which the
            // flag hides again.
            flagImage.addTween(TweenFactory.sequence(new Tween[]{
                    TweenFactory.scaleTo(0.2f, 1.2f, EaseType.QuadOut),
                    TweenFactory.scaleTo(0.1f, 1f, EaseType.QuadIn),
                    TweenFactory.scaleTo(0.2f, 1.15f, EaseType.QuadOut),
                    TweenFactory.scaleTo(0.1f, 1f, EaseType.QuadIn),
                    TweenFactory.callback(t -> flagImage.setVisible(false))
            }));
        }

    }

    public void showNormalBg() {
        light1Image.setVisible(false);
        light2Image.setVisible(false);
        bg1Image.setVisible(true);
        bg2Image.setVisible(true);
    }

    public void showLightBg() {
        light1Image.setVisible(true);
        light2Image.setVisible(true);
        bg1Image.setVisible(false);
        bg2Image.setVisible(false);
    }


    public void setup(int slotIndex, ParkLayer controller, TopLayer topLayer) {
        this.slotIndex = slotIndex;
        this.controller = controller;
        this.topLayer = topLayer;
        // A stage point is stored, so ghosts on the top layer can fly straight to it.
        homePos = findChild(new String[]{"m_bg1"}).getStageOrigin();
        planeMetas = ((JsonMeta) PlaneGame.get().jsonMeta).planeMetas;
        // The drag ghost starts as plane 1 until selectIndex swaps its icon; createGhost reads
        // homePos, so homePos must be set first.
        ghostImage = createGhost(1);
    }

    public void refreshPosition() {
        // Recomputed only after readJson has found the plane image.
        if (planeImage != null) {
            homePos = findChild(new String[]{"m_bg1"}).getStageOrigin();
        }
    }

    public void selectIndex(int i) {
        // -1 only clears the index and leaves the icons and label as they were; reset hides them
        // separately.
        if (i == -1) {
            selectedIndex = i;
        } else if (selectedIndex != i) {
            selectedIndex = i;
            JsonMeta.PlaneMeta meta = planeMetas.get(selectedIndex);
            // An id missing from planeMetas still changes selectedIndex but leaves the icons and
            // label untouched.
            if (meta == null) {
                return;
            }
            planeImage.applyIcon("space_common/plane/" + meta.stopImg);
            planeImage.setScale(meta.stopScale);
            ghostImage.applyIcon("space_common/plane/" + meta.stopImg);
            indexLabel.setText(String.valueOf(selectedIndex));
        }
    }

    /**
     * Builds a hidden, centre-pivoted image of plane i at homePos on the top layer; i must be a
     * key of planeMetas.
     */
    private ImageObject createGhost(int i) {
        JsonMeta.PlaneMeta meta = planeMetas.get(i);
        ImageObject ghost = new ImageObject("space_common/plane/" + meta.stopImg);
        topLayer.addToWorld(ghost);
        ghost.setVisible(false);
        ghost.setScale(meta.stopScale);
        ghost.setPivotEnabled(0.5f, 0.5f, true);
        ghost.setPositionFrom(homePos);
        stopScale = meta.stopScale;
        return ghost;
    }


    public void showPlane() {
        planeImage.setVisible(true);
        indexLabel.setVisible(true);
        // refreshAlpha chooses half or full alpha from the fighting and held states.
        refreshAlpha();
    }

    public void hidePlane() {
        planeImage.setVisible(false);
        indexLabel.setVisible(false);
    }

    /**
     * Empties the slot: the index goes to -1, the plane and label are hidden, the drag ghost is
     * parked hidden at home, and the normal background returns.
     */
    public void reset() {
        selectIndex(-1);
        hidePlane();
        animateGhost(false);
        showNormalBg();
    }

    public void playBounce() {
        // Played on an accepted touch: the ghost appears at home, then rotates by -5 and pulses
        // over 0.1 s.
        resetGhost();
        ghostImage.addTween(TweenFactory.rotateBy(0.100f, 0, -5));
        ghostImage.addTween(TweenFactory.pulse(0.100f, 0.05f));
    }

    public void resetGhost() {
        ghostImage.setPositionFrom(homePos);
        ghostImage.setVisible(true);
    }

    public void animateGhost(boolean animate) {
        // Running ghost tweens are stopped first, so an earlier flight cannot pull the ghost away.
        // false snaps it home at once, hidden and at stop scale; true tweens scale and position
        // back over 0.3 s and hides it on arrival.
        ghostImage.stopTweens();
        if (!animate) {
            ghostImage.setVisible(false);
            ghostImage.setPositionFrom(homePos);
            ghostImage.setScale(stopScale);
            return;
        }
        ghostImage.addTween(TweenFactory.scaleTo(0.3f, stopScale));
        ghostImage.addTween(TweenFactory.sequence(new Tween[]{
                TweenFactory.moveTo(0.3f, homePos.x, homePos.y),
                TweenFactory.callback(t -> {
                    ghostImage.setScale(stopScale);
                    ghostImage.setVisible(false);
                    ghostImage.setPositionFrom(homePos);
                })
        }));
    }

    /**
     * Non-null while this slot's plane is out fighting; refreshAlpha keeps half alpha while it is
     * set, and playRecall needs it. In this class only playRecall clears it.
     */
    FightingPlane fightingPlane;

    @Override
    public boolean canTouch(TouchPointer touchPoint) {
        accepted = controller.canDrag(this);
        // true is returned on both paths, and a refused touch later goes to
        // controller.removePlaneAt in onTouchEnd.
        if (!accepted) {
            return true;
        }
        playBounce();
        held = true;
        refreshAlpha();
        controller.onDragStart(this);
        return true;
    }

    @Override
    public void onTouchEnd(TouchPointer point) {
        if (accepted) {
            tryMerge(point);
        } else {
            controller.removePlaneAt(this);
        }
    }

    @Override
    public void onTouchCancel(TouchPointer point) {
        // A cancelled touch counts as a release, so an accepted drag still drops at the pointer's
        // last position.
        onTouchEnd(point);
    }

    @Override
    public void onTouchMove(TouchPointer point) {
        if (accepted) {
            // The ghost moves by the pointer's motion, keeping its offset from the finger.
            ghostImage.translate(point.deltaX, point.deltaY);
        }
    }

    @Override
    public boolean hitTest(float sx, float sy) {
        Vector2 local = stageToLocalPoint(sx, sy);
        float lx = local.x;
        float ly = local.y;
        // Only the local box from 15 to 100 on both axes counts as a hit, with 100 excluded on x
        // and included on y; for example, local (50, 100) hits and (100, 50) misses.
        return lx >= 15 && lx < 100 && ly >= 15 && ly <= 100;
    }

    private void tryMerge(TouchPointer point) {
        if (accepted) {
            // Cleared before the drop so a later refreshAlpha restores full alpha.
            held = false;
            // The slot index, the pointer and the drag ghost go to the controller, which handles
            // the drop.
            controller.onDragDrop(slotIndex, point, ghostImage);
        }
    }

    void absorbInto(PlaneItemNode other) {
        // The plane shows at half alpha while the drag ghost slides from the other slot's home to
        // this one in 0.2 s; on landing the ghost is parked and full alpha returns.
        ghostImage.setPositionFrom(other.homePos);
        ghostImage.setVisible(true);
        showPlane();
        planeImage.setAlpha(0.5F);
        ghostImage.addTween(TweenFactory.sequence(new Tween[]{
                TweenFactory.moveTo(0.2f, homePos.x, homePos.y, EaseType.SineOut),
                TweenFactory.callback(t -> {
                    animateGhost(false);
                    planeImage.setAlpha(1);
                })
        }));
    }

    /**
     * The plane jumps to homePos, its own slot. A launch ghost is created from meta planeId, and the
     * merge clip plays at homePos when the plane's sequence ends, the plane upright again.
     * runnable may be null.
     */
    void playLaunch(int planeId, Runnable runnable) {
        // homePos is a stage point, so it is turned into this widget's local space for the plane
        // image, which is a child here.
        Vector2 localHome = stageToLocalPoint(homePos.x, homePos.y);
        // This ghost is separate from the drag ghost and removes itself after its 0.3 s rock;
        // createGhost also sets stopScale to the scale of planeId.
        ImageObject ghost = createGhost(planeId);
        ghost.setVisible(true);
        ghost.addTween(TweenFactory.sequence(new Tween[]{
                TweenFactory.rotateTo(0.2f, 60, 0f),
                TweenFactory.rotateTo(0.1f, -60, 0f),
                TweenFactory.remove(),
        }));
        // Earlier plane tweens are stopped, so a new launch starts from the home pose.
        planeImage.stopTweens();
        planeImage.setPositionFrom(localHome);
        planeImage.addTween(TweenFactory.sequence(new Tween[]{
                TweenFactory.rotateTo(0.2f, -60, 0f),
                TweenFactory.moveTo(0.1f, localHome.x, localHome.y),
                TweenFactory.callback(t -> {
                    planeImage.setRotation(0);
                    topLayer.addMovieClip(homePos, "MovieClipMerge", 1f);
                    if (runnable != null) {
                        runnable.run();
                    }
                })
        }));
    }

    void playMergeWith(PlaneItemNode other, Runnable runnable) {
        // A temporary ghost of the current plane flies from the other slot's home to this one in
        // 0.2 s, grows by 0.1 and shrinks back, restores full alpha, runs runnable and is then
        // removed; the drag ghost is parked first.
        ImageObject ghost = createGhost(selectedIndex);
        ghost.setPositionFrom(other.homePos);
        ghost.setVisible(true);
        animateGhost(false);
        ghost.addTween(TweenFactory.sequence(new Tween[]{
                TweenFactory.moveTo(0.2f, homePos.x, homePos.y),
                TweenFactory.scaleBy(0.05f, 0.1f),
                TweenFactory.scaleBy(0.05f, -0.1f),
                TweenFactory.callback(t -> {
                    planeImage.setAlpha(1);
                    if (runnable != null) {
                        runnable.run();
                    }
                }),
                TweenFactory.remove(),
        }));
    }

    public void playRecall() {

        // Needs both a fighting plane and a selected plane. fightingPlane is cleared only when
        // the ghost lands, so refreshAlpha keeps half alpha until then.
        if (fightingPlane == null || selectedIndex == -1) {
            return;
        }
        // a ghost flies from the fighting plane back into this slot
        Vector2 stageOrigin = fightingPlane.getStageOrigin();
        ImageObject ghost = createGhost(selectedIndex);
        ghost.setPositionFrom(stageOrigin);
        ghost.setVisible(true);
        ghost.addTween(TweenFactory.sequence(new Tween[]{
                TweenFactory.moveTo(0.2f, homePos.x, homePos.y),
                TweenFactory.callback(t -> {
                    ghost.setVisible(false);
                    fightingPlane = null;
                    refreshAlpha();
                }),
                TweenFactory.remove(),
        }));
    }

    void playSpineFly(Vector2 pos, Runnable runnable) {
        // The plane dims to half while a looping stand1 spine of the current plane flies from home
        // to pos in 0.5 s and then removes itself. runnable must not be null, because it is bound
        // through a method reference, and alpha is not restored here.
        planeImage.setAlpha(0.5f);
        JsonMeta.PlaneMeta meta = planeMetas.get(selectedIndex);
        SpineActor spine = new SpineActor(meta.spineName);
        spine.play("stand1", true);
        topLayer.addToWorld(spine);
        spine.setScale(meta.spineScale);
        spine.setPosition(homePos.x, homePos.y);
        spine.addTween(TweenFactory.sequence(new Tween[]{
                TweenFactory.moveTo(0.5f, pos.x, pos.y, EaseType.SineOut),
                TweenFactory.callback(runnable::run),
                TweenFactory.remove(),
        }));
    }

    /**
     * Only alpha changes here: half while the plane is fighting or held, full
     * otherwise.
     */
    public void refreshAlpha() {
        if (fightingPlane != null) {
            planeImage.setAlpha(0.5f);
        } else {
            if (held) {
                planeImage.setAlpha(0.5f);
            } else {
                planeImage.setAlpha(1);
            }
        }
    }

    /**
     * The plane shows with a short pop: from scale 0 past its stop scale and back.
     */
    public void playPopIn() {
        // The meta is read before anything changes, so selectedIndex must already name a plane.
        // For example, stop scale 0.8 pops from 0 to 0.96 in 0.15 s and then settles at 0.8 in 0.1
        // s.
        float scale = planeMetas.get(selectedIndex).stopScale;
        showPlane();
        planeImage.stopTweens();
        planeImage.setScale(0);
        planeImage.addTween(TweenFactory.sequence(new Tween[]{
                TweenFactory.scaleTo(0.15f, scale * 1.2f, EaseType.QuadOut),
                TweenFactory.scaleTo(0.1f, scale, EaseType.QuadIn)
        }));
    }

    /**
     * A newly unlocked slot pulses its background once.
     */
    public void playUnlockEffect() {
        // Both backgrounds stop any earlier tweens, then scale to 1.2 and back to 1 over 0.3 s.
        for (ImageObject bg : new ImageObject[]{bg1Image, bg2Image}) {
            bg.stopTweens();
            bg.addTween(TweenFactory.sequence(new Tween[]{
                    TweenFactory.scaleTo(0.15f, 1.2f, EaseType.QuadOut),
                    TweenFactory.scaleTo(0.15f, 1f, EaseType.QuadIn)
            }));
        }
    }

    /**
     * Two slots trade planes: this slot's ghost, already showing its new plane, flies in from the
     * other slot's home in 0.2 s; the plane stays at half alpha until it lands. runnable may be
     * null.
     */
    void swapWith(PlaneItemNode other, Runnable runnable) {
        // Stopping the ghost first cuts off any drag or return still running, so its flight begins
        // at the other slot's home without a competing move.
        ghostImage.stopTweens();
        ghostImage.setPositionFrom(other.homePos);
        ghostImage.setVisible(true);
        showPlane();
        planeImage.setAlpha(0.5F);
        ghostImage.addTween(TweenFactory.sequence(new Tween[]{
                TweenFactory.moveTo(0.2f, homePos.x, homePos.y, EaseType.SineOut),
                TweenFactory.callback(t -> {
                    animateGhost(false);
                    planeImage.setAlpha(1);
                    if (runnable != null) {
                        runnable.run();
                    }
                })
        }));
    }

    public void onRecycle() {

    }


    /**
     * Flies the ghost plane from the given point back to this slot.
     * @param x start x
     * @param y start y
     */

    public void flyToPoint(float x, float y) {
        // The plane shows at half alpha during the flight; the callback parks the ghost, restores
        // full alpha and shows the index label.
        planeImage.setAlpha(0.5f);
        planeImage.setVisible(true);
        ghostImage.setVisible(true);
        Vector2 start = new Vector2(x, y);
        float speed = 900;      // pixels per second
        float distance = start.dst(homePos);
        // Duration follows distance at 900 px/s: a start 450 px from home gives 0.5 s, and a start
        // at home gives 0 s.
        float duration = distance / speed;
        ghostImage.addTween(TweenFactory.sequence(new Tween[]{
                TweenFactory.bezierTo(duration, x, y, homePos.x, homePos.y),
                TweenFactory.callback(t -> {
                    animateGhost(false);
                    planeImage.setAlpha(1);
                    indexLabel.setVisible(true);
                })
        }));
    }
}
