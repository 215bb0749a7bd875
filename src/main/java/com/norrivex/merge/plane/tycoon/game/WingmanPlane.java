/*
 * Builds a wingman plane on top of FightingPlane that stays out of touch, free movement and
 * vertical ray scanning, and instead takes part in a formation. Repeated setFormationOffset calls
 * advance a dive and cool-down cycle in 0.1 steps: while diving it tweens to the formation point
 * plus an offset and fades in, while cooling it returns to the formation point and fades out.
 * During a dive with a live target, each frame casts one ray toward the target, which can fire the
 * bullets, and rotates to face it. Targets come from a boss-first, then nearest-monster rule, and
 * attack follows the highest unlocked plane through unlock_new_plane events.
 */
package com.norrivex.merge.plane.tycoon.game;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.IntMap;
import com.ui.DebugLog;
import com.ui.TouchPointer;
import com.fui.tween.EaseType;
import com.fui.tween.TweenFactory;
import com.norrivex.merge.plane.tycoon.GameEvent;

/**
 * 僚机：按编队位置周期性俯冲攻击目标
 */
public class WingmanPlane extends FightingPlane {

    private String tag = "Wingman";
    public boolean isDiving;
    private float diveTimer;

    public WingmanPlane(FightingLayer layer, int planeId, String planeName, Vector2 slotPos, Vector2 offsetPos) {
        super(layer,planeId,planeName,slotPos);
        this.formationX = slotPos.x;
        this.formationY = slotPos.y;
        // Runs after the superclass constructor, so it replaces the stand animation and spine
        // scale set by initSpine.
        initAnimation();
        refreshAttack();
        listenPlaneUnlock();
    }

    void initAnimation(){
        playAnim("stand1", true);
        if (spine != null) {
            spine.setScale(0.1f);
        }
    }


    public void refreshAttack() {
        int maxUnlockPlaneId  = player.gameData.maxUnlockPlaneId;
        // Attack comes from the highest unlocked plane's meta, not from this wingman's own
        // planeId.
        this.attack = jsonMeta.planeMetas.get(maxUnlockPlaneId).attack;
        DebugLog.log("僚机", maxUnlockPlaneId,attack);
        for (Bullet bullet : bullets) {
            // Existing bullets are recalculated in place; bullets rebuilt later by refreshBullets
            // are not covered by this call.
            bullet.recalcDamage(this, attack);
        }

    }


    /**
     * 解锁新飞机时刷新攻击力
     */
    private void listenPlaneUnlock() {
        // Registered with this as owner, so the superclass onRemoved also removes this handler.
        player.eventBus.register(GameEvent.unlock_new_plane, this, args -> {
            refreshAttack();
        });
    }

    private  float formationX;
    private  float formationY;
    private float offsetX;
    private float offsetY;
    public void setFormationOffset(float delta,float x,float y) {
        this.formationX = x;
        this.formationY = y;
        // updateFormation runs only from here, so the dive cycle advances only while the caller
        // keeps calling this method.
        updateFormation(delta);
    }

    private String animState;
    private float formationTimer;
    private float coolTimer;

    private void updateFormation(float delta) {
        formationTimer += delta;
        // Works in 0.1 steps and keeps the remainder: at 0.016 per call the seventh call reaches
        // 0.112, runs once and leaves 0.012.
        if (formationTimer < 0.1f) {
            return;
        }
        if (isDiving) {
            float timer = formationTimer;
            if (firstDive) {
                // The first tick of a dive gets 0.15 extra tween time, and the callback clears
                // firstDive so later ticks use plain parallel tweens.
                timer = formationTimer + 0.15f;
                addTween(TweenFactory.sequence(
                        TweenFactory.parallel(
                                TweenFactory.moveTo(timer, formationX + offsetX, formationY + offsetY),
                                TweenFactory.fadeTo(timer, 1)
                        ),
                        TweenFactory.callback(tween -> {
                            firstDive = false;
                        })
                ));

            }else {
                addTween(TweenFactory.parallel(
                        TweenFactory.moveTo(timer, formationX + offsetX, formationY + offsetY),
                        TweenFactory.fadeTo(timer, 1)
                ));
            }

        } else {
            // While cooling, running tweens are stopped and the plane returns to the bare
            // formation point and fades to alpha 0.
            stopTweens();
             addTween(TweenFactory.parallel(
                    TweenFactory.moveTo(formationTimer + 0.2f, formationX, formationY,EaseType.SineOut),
                    TweenFactory.fadeTo(formationTimer + 0.2f, 0,EaseType.SineOut)
            ));
        }

        if (isDiving) {
            // Phase timers add the whole accumulated formationTimer, not 0.1.
            diveTimer += formationTimer;
            if (diveTimer > meta.duration) {
                // 俯冲结束
                isDiving = false;
                // The overshoot is carried into the next dive.
                diveTimer -= meta.duration;
            }
        }else {
            coolTimer += formationTimer;
            // Cooling lasts coolingTime plus 0.2; with coolingTime 3 a dive starts once coolTimer
            // passes 3.2, carrying the excess.
            if (coolTimer > meta.coolingTime + 0.2f) {
                // 准备好下次俯冲
                isDiving = true;
                firstDive = true;
                coolTimer -= (meta.coolingTime+ 0.2f);
            }
        }
        formationTimer -= 0.1f;

    }

    public void setOffset(Vector2 localPos) {
        offsetX = localPos.x;
        offsetY = localPos.y;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Runs even on frames where the superclass act returns early for a popup or pause.
        aimAtTarget(delta);
    }

    @Override
    protected void tweenToDestination() {

    }

    @Override
    protected void updateAi(float delta) {
        // Only retargets; the superclass drift and out-of-bounds return are not run.
        if (target == null || target.dying) {
            target = null;
            targetPriority = -1;
            pickTarget();
        }
    }

    private void playAnim(String anim, Boolean loop) {
        animState = anim;
        if (spine != null) {
            spine.play(anim, loop);
        }
    }

    @Override
    public void onTouchCancel(TouchPointer pick) {

    }

    @Override
    public boolean hitTest(float screenX, float screenY) {
        // Never hit by touch, so the no-op touch handlers below are never reached through hit
        // tests.
        return false;
    }

    @Override
    public boolean canTouch(TouchPointer pick) {
        return true;
    }

    @Override
    public void onTouchMove(TouchPointer pick) {

    }

    @Override
    protected void castRays() {

    }

    @Override
    public void onTouchEnd(TouchPointer pick) {

    }

    private boolean firstDive = true;
    private boolean firstFormation = true;

    void aimAtTarget(float delta) {
        // Aims only while diving at a live target: the ray from body to target fires at the first
        // monster it meets, and the rotation tween turns the plane over one frame's delta;
        // otherwise it rotates back to 0.
        if(target != null && !target.dying && isDiving){
            castRay(body.getPosition(), target.body.getPosition());
            Vector2 bodyPos = body.getPosition();
            Vector2 targetPos = target.body.getPosition();
            Vector2 direction = new Vector2(targetPos.x - bodyPos.x, targetPos.y - bodyPos.y);
            float angle = direction.angle() + 90;
            bodyPos.dst(targetPos);
            addTween(TweenFactory.rotateTo(delta, angle));
        }else {
            addTween(TweenFactory.rotateTo(delta,0));
        }
    }

    @Override
    public void pickTarget() {
        // A boss, when present, is taken whenever there is no target, without checking distance or
        // raising attackCount.
        if (target == null && layer.boss != null) {
            // 有BOSS时优先选BOSS
            target = layer.boss;
            return;
        }
        // Otherwise the nearest non-entering monster by stage distance is chosen, counting only
        // those closer than 2000; if none qualifies the target stays unchanged.
        float minDist = 2000;
        for (IntMap.Entry entry : layer.monsters) {
            Monster enemyPlane = (Monster) entry.value;
            if (enemyPlane == null) {
                continue;
            }
            if (enemyPlane.entering){
                continue;
            }
            float dis = getStageOrigin().dst(enemyPlane.getStageOrigin());
            if (dis < minDist) {
                target = enemyPlane;
                minDist = dis;
            }
        }
    }
}
