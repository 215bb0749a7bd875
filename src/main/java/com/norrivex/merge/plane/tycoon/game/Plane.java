/*
 * Drives a wingman that alternates between cooling down at a spawn point and an attack cycle
 * around an anchor, either its target monster or the boss. An outside caller feeds spawn and
 * anchor positions each frame through updateFormation, which runs tick. tick moves through
 * return-to-offset, move-to-ring and hold steps using the charging and ready flags, with scheduled
 * callbacks advancing them. act separately calls aimAndFire, which turns toward the target and
 * casts only in the hold step. Damage follows the player's highest unlocked plane and is refreshed
 * on the unlock event.
 */
package com.norrivex.merge.plane.tycoon.game;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.ui.DebugLog;
import com.ui.TouchPointer;
import com.fui.tween.EaseType;
import com.fui.tween.TweenFactory;
import com.norrivex.merge.plane.tycoon.GameEvent;

public class Plane extends FightingPlane {
    public Plane(FightingLayer layer, int planeId, String name, Vector2 startPos, Vector2 offset) {
        super(layer, planeId, name, startPos);
        // spawnX and spawnY hold startPos only until updateFormation overwrites them.
        spawnX = startPos.x;
        spawnY = startPos.y;
        initAnimation();
        refreshAttack();
        listenPlaneUnlock();
    }

    void initAnimation(){
        setAnim("stand1", true);
        if (spine != null) {
            spine.setScale(0.1f);
        }
    }

    /**
     * Damage comes from the player's maxUnlockPlaneId, not planeId, so every Plane shares the same
     * attack; each bullet recomputes its damage from it.
     */
    public void refreshAttack(){
        int currentPlaneId = player.gameData.maxUnlockPlaneId;
        attack = jsonMeta.planeMetas.get(currentPlaneId).attack;
        DebugLog.log("僚机", currentPlaneId, attack);
        for (Bullet bullet : bullets)
            bullet.recalcDamage(this, attack);
    }

    private void listenPlaneUnlock() {
        player.eventBus.register(GameEvent.unlock_new_plane, this, args -> {
            refreshAttack();
        });
    }

    /**
     * Must be called every frame, because act never calls tick; spawn and anchor are replaced
     * first, so tick uses the latest positions.
     */
    public void updateFormation(float dt, Vector2 spawnPos, Vector2 anchor) {
        this.spawnPos = spawnPos;
        anchorPos = anchor;
        spawnX = spawnPos.x;
        spawnY = spawnPos.y;
        tick(dt);
    }

    /**
     * While attacking is true, the plane is in the attack phase: it returns to its offset spot, moves
     * to a ring point around the anchor, then holds there while aimAndFire fires. While false, it cools
     * down at spawnPos. The phases swap after meta.duration and after coolingTime + 0.2 s.
     */
    private void tick(float dt) {
        this.deltaTime = dt;
        // A target that is dying or still entering keeps the caller's anchor and forces the
        // move-to-ring step on this tick; a living, arrived target moves the anchor onto itself.
        if (null != target) {
            noTarget = false;
            if (target.dying || !target.arrived) {
                ready = true;
                charging = false;
            } else {
                anchorPos = target.getStageOrigin();
            }
        } else if (null == target && layer.boss != null) {
            noTarget = false;
            anchorPos = layer.boss.getStageOrigin();
        } else {
            noTarget = true;
            attacking = false;
        }

        if (attacking) {
            float moveTime = deltaTime;
            // 360 / formation.size is integer division, so formation must be set and non-empty.
            // Example: 4 planes, slotIndex 1, angleOffset 0 and anchor (360, 600) give degree 90
            // and a point near (360, 700); with 7 planes each slot gets 51°, not 51.4°.
            float degree = slotIndex * (360 / formation.size);
            degree += angleOffset;
            float x = (float) (anchorPos.x + 100 * Math.cos(degree * 3.14 / 180));
            float y = (float) (anchorPos.y + 100 * Math.sin(degree * 3.14 / 180));
            Vector2 newPos = new Vector2(x, y);
            // Return-to-offset step: attackTimer restarts at this frame's dt, so meta.duration is
            // counted from here.
            if (charging && !ready) {
                attackTimer = deltaTime;

                addTween(TweenFactory.sequence(
                        TweenFactory.parallel(
                                TweenFactory.moveTo(0.3f, spawnX + offsetX, spawnY + offsetY),
                                TweenFactory.fadeTo(0.2f, 1)
                        )
                ));
                layer.scheduleOnce(0.3f, () -> {
                    ready = true;
                    charging = false;
                });
                // Neither step runs while its callback is pending, so each step queues it once.
                charging = false;
            } else if (ready && !charging) {
                stopTweens();
                moveTime = MathUtils.random(0.2f, 0.5f);
                addTween(TweenFactory.parallel(
                        TweenFactory.moveTo(moveTime, newPos.x, newPos.y)
                ));
                layer.scheduleOnce(moveTime, () -> {
                    ready = true;
                    charging = true;
                });
                ready = false;
            } else if (ready && charging) {
                setZIndex(1000);
                moveTime += MathUtils.random(0.1f, 0.2f);
                addTween(TweenFactory.parallel(
                        TweenFactory.moveTo(moveTime, newPos.x, newPos.y),
                        TweenFactory.fadeTo(moveTime, 1),
                        TweenFactory.rotateTo(moveTime, degree - 90)
                ));
            }
        } else {
            // Cooling: returns to spawnPos behind other actors and stays visible only while
            // something is there to attack.
            setZIndex(-1);
            addTween(TweenFactory.parallel(
                    TweenFactory.moveTo(deltaTime + 0.2f, spawnPos.x, spawnPos.y, EaseType.SineOut),
                    TweenFactory.fadeTo(deltaTime + 0.2f, noTarget ? 0 : 1, EaseType.SineOut),
                    TweenFactory.rotateTo(deltaTime + 0.2f, 0)
            ));
        }

        if (attacking) {
            attackTimer += deltaTime;
            // Subtracting the duration instead of zeroing carries the overshoot forward.
            // angleOffset, an int from -30 to 30, shifts the next ring.
            if (attackTimer > meta.duration) {
                attacking = false;
                angleOffset = MathUtils.random(-30, 30);
                attackTimer -= meta.duration;
            }
        } else {
            cooldownTimer += deltaTime;
            // Example: coolingTime 1 and dt 0.016 switch to attacking on the 76th tick (1.216 >
            // 1.2), keeping 0.016. Setting charging true and ready false starts at the
            // return-to-offset step.
            if (cooldownTimer > meta.coolingTime + 0.2f) {
                attacking = true;
                charging = true;
                ready = false;
                cooldownTimer -= meta.coolingTime + 0.2f;
            }
        }
    }

    /**
     * Added to spawnX and spawnY to give the return-to-offset spot.
     */
    public void setOffset(Vector2 offset) {
        this.offsetX = offset.x;
        this.offsetY = offset.y;
    }

    private boolean charging;
    private float cooldownTimer;
    private float attackTimer;
    private Vector2 anchorPos;
    private float deltaTime;
    private int slotIndex;
    private Array<Plane> formation;
    private float spawnX, spawnY;
    private float offsetX, offsetY;
    private String trackName = "Track";
    private String currentAnim;
    private Vector2 spawnPos;
    private int angleOffset;
    private boolean ready = true;
    private boolean active = true;
    private boolean noTarget;

    @Override
    public void onTouchBegin(TouchPointer touch) {

    }

    @Override
    public void onTouchMove(TouchPointer touch) {

    }

    @Override
    public void pickTarget() {

    }

    @Override
    public boolean hitTest(float x, float y) {
        return false;
    }

    @Override
    protected void tweenToDestination() {

    }

    @Override
    protected void castRays() {

    }

    @Override
    public boolean canTouch(TouchPointer touch) {
        return true;
    }

    @Override
    public void onTouchEnd(TouchPointer touch) {

    }

    @Override
    public void act(float delta) {
        super.act(delta);
        aimAndFire(delta);
    }

    /**
     * Acts only in the hold step against a living target: rotation follows the body-to-target
     * vector plus 90°, and castRay runs only once the target has arrived.
     */
    void aimAndFire(float dt) {
        if (target != null && !target.dying) {
            if (attacking && ready && charging) {
                Vector2 planePos = this.body.getPosition();
                Vector2 targetPos = target.body.getPosition();
                Vector2 dir = new Vector2(targetPos.x - planePos.x, targetPos.y - planePos.y);
                setRotation(dir.angle() + 90);
                if (target.arrived) {
                    castRay(this.body.getPosition(), target.body.getPosition());
                }
            }
        }
    }

    /**
     * Clears a dying target and resets its priority to -1 before pickTarget, whose body in this
     * class is empty.
     */
    @Override
    protected void updateAi(float dt) {
        if (target == null || target.dying) {
            target = null;
            targetPriority = -1;
            pickTarget();
        }
    }


    private void setAnim(String anim, Boolean loop) {
        currentAnim = anim;
        if (spine != null) {
            spine.play(anim, loop);
        }
    }

    /**
     * The shared formation array sets the ring spacing, and index sets this plane's angle in it.
     */
    public void setFormation(Array<Plane> formation, int index) {
        this.formation = formation;
        this.slotIndex = index;
    }
}
