/*
 * Models an enemy that flies onto the stage along a Bézier arc, wanders back and forth inside a
 * 40-pixel margin, fires its bullets when an upward ray meets a plane, and reports hits to the
 * player's monster manager, which holds its HP by slotIndex. The slot constructor builds bullets,
 * label and spine, then schedules enterStage after the stage delay. enterStage sets arrived and
 * enables wandering once its flight time has passed. Each frame, act casts the ray, wanders and
 * updates bullets, while Spine completion events drive advanceAnim's clip chain. removeBody runs
 * once through dying, which also cancels a pending entry; leave and moveTo retarget the monster
 * with tweens.
 */
package com.norrivex.merge.plane.tycoon.game;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.RayCastCallback;
import com.badlogic.gdx.utils.IntMap;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;
import com.ui.BigInt;
import com.ui.DebugLog;
import com.ui.Label;
import com.fui.tween.EaseType;
import com.fui.tween.TweenFactory;
import com.norrivex.merge.plane.tycoon.JsonMeta;

import unnamed.SpineActor;

public class Monster extends PhysicsEntity {
    /**
     * Per-slot stage entry, chosen by level and slotIndex; only its delayTime is read here.
     */
    private JsonMeta.StageMonsterConfig stageConfig;
    public boolean arrived;
    Bullet[] bullets;
    public int chipIds[];
    public BigInt maxHp;
    /**
     * Upper bound in pixels for the damage text's random drift; the slot constructor sets it to
     * 50.
     */
    protected int damageTextRise;
    public BigInt attack;
    public BigInt power;
    public int attackCount;
    public int maxAttackCount = 2;
    public double goldReward;
    public String animState;
    protected JsonMeta.MonsterMeta meta;
    private boolean active = true;

    /**
     * Reads moveRule as distance and time pairs, X at indexes 0 and 1 and Y at 2 and 3, and turns
     * them into speeds: moveRule {100, 2, 40, 4} gives velX 50 and velY 10 pixels per second. A
     * time of 0 makes the float speed infinite, or NaN if the distance is also 0.
     */
    public Monster(FightingLayer layer, int monsterId, String name, Vector2 startPos, Vector2 target) {
        super(layer, monsterId, name, startPos);
        meta = jsonMeta.monsterMetas.get(monsterId);
        attack = meta.attack;
        this.startPos = startPos;
        this.targetPos = target;
        moveDistX = meta.moveRule[0];
        moveTimeX = meta.moveRule[1];
        moveDistY = meta.moveRule[2];
        moveTimeY = meta.moveRule[3];
        velX = moveDistX / moveTimeX;
        velY = moveDistY / moveTimeY;
        physicsDriven = false;
        setPositionFrom(this.startPos);
        initLabel();
        createBullets();
    }

    public int slotIndex;

    public Monster(FightingLayer layer, int slotIndex, int monsterId, BigInt power, Vector2 startPos, Vector2 target) {
        this(layer, monsterId, "monster", startPos, target);
        this.slotIndex = slotIndex;
        // The label was filled while slotIndex was still 0: it shows this slot's HP from here.
        refreshLabel();
        this.stageConfig = jsonMeta.stageMetas.get(player.getClampedLevel()).stageMonsterConfigList.get(this.slotIndex);
        // maxHp comes from the manager's scaled value, while the label reads current HP from the
        // manager by slot.
        this.maxHp = player.monsterManager.getScaledHp(monsterId);
        this.power = power;
        this.goldReward = meta.goldReward;
        this.chipIds = meta.monsterChip;
        damageTextRise = 50;
        DebugLog.log("构建了普通小怪", arrived);
        initSpine();
        float delayTime = stageConfig.delayTime;
        // On clamped level 2 or below, before guide step 1 is finished, the entry delay drops to
        // 0.5 s; enterStage shortens its flight with the same test.
        if (!player.guideChecker.isStepFinished(1) && player.getClampedLevel() <= 2) {
            DebugLog.log("还未完成第一次新手引导>加快延迟时间");
            delayTime = 0.5f;
        }
        // The layer's timer outlives the monster: one removed before its entry (level change, boss
        // warning) has no stage left to fly in on.
        layer.scheduleOnce(delayTime, () -> {
            if (!dying) enterStage();
        });
    }

    /**
     * Builds one Bullet per bullet config, looking configs up by keys 0 to size - 1, so the map's
     * keys must run from 0 without gaps for every array slot to be filled.
     */
    public void createBullets() {
        IntMap<JsonMeta.BulletConfig> bulletConfigList = meta.monsterBulletConfigList;
        bullets = new Bullet[bulletConfigList.size];
        for (int i = 0; i < bulletConfigList.size; i++) {
            JsonMeta.BulletConfig config = bulletConfigList.get(i);
            JsonMeta.BulletMeta bulletMeta = jsonMeta.bulletMetas.get(config.bulletId);
            Bullet bullet = new Bullet(this, config.bulletId, config, bulletMeta);
            bullets[i] = bullet;
        }
    }

    /**
     * Creates the HP label (z index 2) and fills it at once; refreshLabel does nothing until this
     * has run.
     */
    protected void initLabel() {
        nameLabel = new Label("space_font/default", "");
        nameLabel.setPivotEnabled(0.5f, 0.5f, true);
        addChild(nameLabel);
        nameLabel.setScale(0.12f);
        nameLabel.setZIndex(2);
        refreshLabel();
    }

    public SpineActor spineAnim;

    /**
     * Starts the stand loop and passes each Spine completion to advanceAnim, which picks the next
     * clip. Spine reports complete at the end of every pass of a looping clip, so a keep_ clip is
     * re-checked once per loop.
     */
    protected void initSpine() {
        spineAnim = new SpineActor(meta.spineName);
        spineAnim.setPivotEnabled(0.5f, 0.5f, true);
        addChild(spineAnim);
        animState = standAnim;
        spineAnim.playLoop(standAnim);
        spineAnim.setScale(meta.scale);
        spineAnim.addAnimationListener(new AnimationState.AnimationStateListener() {
            @Override
            public void end(AnimationState.TrackEntry trackEntry) {

            }

            @Override
            public void start(AnimationState.TrackEntry trackEntry) {

            }

            @Override
            public void interrupt(AnimationState.TrackEntry trackEntry) {

            }

            @Override
            public void complete(AnimationState.TrackEntry trackEntry) {
                advanceAnim();
            }

            @Override
            public void dispose(AnimationState.TrackEntry trackEntry) {

            }

            @Override
            public void event(AnimationState.TrackEntry trackEntry, Event event) {

            }
        });
    }

    /**
     * Chains clips per side: turn_ plays into a looping keep_, keep_ switches to a one-shot
     * resect_ only once both move timers have run out, and resect_ falls back to looping stand1.
     * Any other state, stand1 included, is left unchanged.
     */
    protected void advanceAnim() {
        switch (animState) {
            case "turn_left":
                setAnim("keep_left", true);
                break;
            case "keep_left":
                if (moveTimeLeftX <= 0f && moveTimeLeftY <= 0f)
                    setAnim("resect_left", false);
                break;
            case "resect_left":
                setAnim("stand1", true);
                break;
            case "turn_right":
                setAnim("keep_right", true);
                break;
            case "keep_right":
                if (moveTimeLeftX <= 0f && moveTimeLeftY <= 0f)
                    setAnim("resect_right", false);
                break;
            case "resect_right":
                setAnim("stand1", true);
                break;
        }
    }

    /**
     * animState must match the clip Spine is playing, because advanceAnim switches on it.
     */
    private void setAnim(String anim, Boolean loop) {
        animState = anim;
        spineAnim.play(anim, loop);
    }

    /**
     * While true, hurt drops damage entirely: no report to the manager and no damage text.
     */
    public boolean immune = false;
    protected Label nameLabel;
    /**
     * Set once by removeBody; it stops a scheduled entry from starting, and planes drop a dying
     * target.
     */
    public boolean dying = false;

    /**
     * The first matching type in this chain decides which damage field applies; any other contact
     * type is ignored.
     */
    @Override
    public void onContact(FightingLayer.CollisionHandler other, Vector2 pos) {
        if (other instanceof BezierMissile) {
            BezierMissile missile = (BezierMissile) other;
            hurt(missile.missileDamage, pos);
        } else if (other instanceof LaserBullet) {
            LaserBullet laser = (LaserBullet) other;
            hurt(laser.damage, pos);
        } else if (other instanceof Projectile) {
            Projectile projectile = (Projectile) other;
            hurt(projectile.damage, pos);
        } else if (other instanceof BulletExplosion) {
            BulletExplosion explosion = (BulletExplosion) other;
            // A BulletExplosion tagged with this monster's own slot does no damage.
            if (explosion.slot != slotIndex) {
                hurt(explosion.damage, pos);
            }
        }
    }

    /**
     * The speed multiplier scales damage before both the report and the text, so they show the
     * same value. This object keeps no HP itself: the manager reduces the HP stored for slotIndex.
     */
    public void hurt(BigInt damage, Vector2 pos) {
        if (!immune) {
            damage = damage.mul(player.getSpeedMultiplier());
            reportDamage(damage);
            showDamageText(damage, pos);
        }
    }

    protected void reportDamage(BigInt damage) {
        player.monsterManager.damageMonster(slotIndex, damage);
    }

    private void showDamageText(BigInt damage, Vector2 pos) {
        // Hits beyond 50 physics units on either axis get no text.
        if (pos.x > 50 || pos.y > 50) return;
        // physics units to screen pixels
        float x = pos.x * layer.pixelsPerMeter;
        float y = pos.y * layer.pixelsPerMeter;
        Label damageLabel = new Label("space_font/default", damage.toUnit());
        damageLabel.setPivotEnabled(0.5f, 0.5f, true);
        damageLabel.setFontSize(18);
        layer.addChild(damageLabel);
        // Starts transparent for the fade-in. The sequence lasts 0.7 s (0.3 s in, 0.1 s hold, 0.3
        // s out) before the label removes itself, and both drift targets are offsets from the
        // hit's y, not from where the first phase ended.
        damageLabel.setAlpha(0);
        damageLabel.setPosition(x, y);
        // The first phase drifts y by a random 0 to damageTextRise (50) pixels. The fade-out phase
        // drifts it by 30 to 50.
        damageLabel.addTween(TweenFactory.sequence(
                TweenFactory.parallel(
                        TweenFactory.fadeTo(0.3f, 1f),
                        TweenFactory.moveTo(0.3f, x, y - MathUtils.random(damageTextRise))
                ),
                TweenFactory.delay(0.1f),
                TweenFactory.parallel(
                        TweenFactory.fadeTo(0.3f, 0),
                        TweenFactory.moveTo(0.3f, x, y - MathUtils.random(30, damageTextRise))
                ),
                TweenFactory.remove()
        ));
    }

    /**
     * Shows the manager's HP for slotIndex, raised to 1 when it is 1 or less, so the label never
     * reads 0 or a negative value.
     */
    public void refreshLabel() {
        if (null == nameLabel) return;
        BigInt hp = player.monsterManager.getMonsterHp(slotIndex);
        if (hp.lessEqual(1))
            hp = new BigInt(1);
        // Round-trips the HP through its string form into a new BigInt before formatting it with
        // toUnit.
        nameLabel.setText(new BigInt(String.valueOf(hp)).toUnit());
    }

    @Override
    public void act(float delta) {
        // While the current component is paused, super.act is skipped as well, so nothing of this
        // actor advances.
        if (stage.getCurrentComponent() != null && stage.getCurrentComponent().isPaused()) return;
        super.act(delta);
        // Without a body there is nothing to cast from, so the ray, wandering and bullet updates
        // are skipped.
        if (body == null) return;
        castRayUp();
        wander(delta);
        for (Bullet bullet : bullets)
            bullet.update(delta, false);
    }

    /**
     * Casts a ray 50 physics units straight up from the body. Returning 0 ends the cast; returning
     * 1 continues past a fixture without shortening the ray. The cast therefore stops at the first
     * plane or bottom sensor Box2D reports, in no set order, and aimBullets runs at most once per
     * cast.
     */
    private void castRayUp() {
        Vector2 pos = body.getPosition();
        layer.world.rayCast(new RayCastCallback() {
            @Override
            public float reportRayFixture(Fixture fixture, Vector2 point, Vector2 normal, float fraction) {
                if (fixture.getUserData() instanceof FightingPlane) {
                    Vector2 planePos = fixture.getBody().getPosition();
                    aimBullets(pos, planePos, 0);
                    return 0;
                } else if (fixture.getUserData() instanceof FightingLayer.BottomSensorHandler) {
                    return 0;
                }
                return 1;
            }
        }, pos, new Vector2(pos.x, pos.y + 50));
    }

    private void aimBullets(Vector2 origin, Vector2 target, float angle) {
        for (Bullet bullet : bullets)
            bullet.fire(origin, target, angle);
    }

    /**
     * Restarts both legs at full length in the opposite direction.
     */
    private void reverseMove() {
        moveTimeLeftX = moveTimeX;
        moveTimeLeftY = moveTimeY;
        velX = -velX;
        velY = -velY;
        resetMove();
    }

    /**
     * The first wander leg runs at half length with a random sign per axis, and the reversals that
     * follow run at full length. Example: distX 100 over 2 s gives 50 px/s, so the first leg
     * covers 50 px and each later leg 100 px back across. The monster then swings ±50 px about its
     * arrival point, edge bounces aside.
     */
    public void randomizeMove() {
        moveTimeLeftX = moveTimeX * 0.5f;
        moveTimeLeftY = moveTimeY * 0.5f;
        velX = MathUtils.random() > 0.5f ? velX : -velX;
        velY = MathUtils.random() > 0.5f ? velY : -velY;
        resetMove();
    }

    private void resetMove() {

    }

    /**
     * dying is set before anything else, so repeat calls and a pending entry do nothing; bullets
     * with a chainBullet are stopped before the body goes.
     */
    @Override
    public void removeBody() {
        if (dying) return;
        dying = true;
        for (Bullet b : bullets)
            if (b.chainBullet != null) b.stop();
        super.removeBody();
    }

    /**
     * Each axis moves only while its own timer is positive. When the X and Y times differ, the
     * shorter axis stands still until the longer one finishes, and only then are both reversed.
     */
    private void wander(float delta) {
        if (!canWander) return;

        if (moveTimeLeftX > 0f) {
            moveTimeLeftX -= delta;
            float nx = getX() + velX * delta;
            // Crossing the 40 px margin flips the velocity but still applies nx. Example: width
            // 720, x 679, velX 60 and delta 0.05 give nx 682 > 680, so velX becomes -60 and the
            // next frame moves back.
            if (nx > stage.getWidth() - 40f || nx < 40f) velX = -velX;
            setX(nx);
        }
        if (moveTimeLeftY > 0f) {
            moveTimeLeftY -= delta;
            float ny = getY() + velY * delta;
            if (ny > stage.getHeight() - 40f || ny < 40f) velY = -velY;
            setY(ny);
        }

        // turning blocks re-entry while advanceAnim runs; advanceAnim acts only on turn, keep and
        // resect states.
        if (moveTimeLeftX <= 0f && moveTimeLeftY <= 0f && !turning) {
            turning = true;
            advanceAnim();
            turning = false;
            reverseMove();
        }
    }

    private boolean turning;
    private float velX, velY;
    private float moveTimeLeftX, moveTimeLeftY;
    protected final String standAnim = "stand1";
    public boolean canWander;
    private boolean leaving;
    protected Vector2 startPos;

    public Vector2 targetPos;
    private float moveDistX, moveTimeX, moveDistY, moveTimeY;

    /**
     * Flies in 1 s to 100 px beyond the nearer side edge, then the manager removes the slot.
     * leaving makes later moveTo calls do nothing.
     */
    public void leave() {
        leaving = true;
        stopTweens();
        addTween(TweenFactory.sequence(
                TweenFactory.moveTo(1f, getX() > stage.getWidth() * 0.5f ? stage.getWidth() + 100f : -100f, getY(), EaseType.SineIn)
                , TweenFactory.callback(q -> {
                    player.monsterManager.removeMonster(slotIndex);
                })
        ));
    }

    public boolean entering;

    /**
     * Flight time follows the constructor's guide test: 0.5 s instead of 1 s. The end of entry is
     * timed by scheduleOnce for the same duration; at that point wandering starts and arrived
     * turns true, which planes check before casting at this monster.
     */
    protected void enterStage() {
        float duration = 1f;
        if (!player.guideChecker.isStepFinished(1) && player.getClampedLevel() <= 2) duration = 0.5f;
        arrived = false;
        canWander = false;
        entering = true;
        Vector2 cpArr[] = computeControlPoints(startPos, targetPos, new float[]{0.2f, 2, 0.8f, 2});
        addTween(TweenFactory.sequence(
                TweenFactory.bezierTo(duration, cpArr[0], cpArr[1], targetPos),
                TweenFactory.callback(() -> {

                })
        ));
        layer.scheduleOnce(duration, () -> {
            randomizeMove();
            canWander = true;
            entering = false;
            arrived = true;
        });
    }


    /**
     * Builds the two cubic Bézier control points. Multiplying delta.y by dir makes the vertical
     * offset always 2 × |delta.y| added to start.y. Example: start (100, 800) and end (300, 400)
     * give delta (200, -400), dir -1, and control points (140, 1600) and (260, 1600).
     */
    private Vector2[] computeControlPoints(Vector2 start, Vector2 end, float offset[]) {
        Vector2 delta = new Vector2(end.x - start.x, end.y - start.y);
        Vector2 perpendicular = new Vector2(-delta.y, delta.x + 1).nor();
        perpendicular = perpendicular.scl(100);

        int dir = start.y > end.y ? -1 : 1;
        Vector2[] controlPoints = new Vector2[2];
        controlPoints[0] = new Vector2(start.x + delta.x * offset[0], start.y + delta.y * dir * offset[1]);
        controlPoints[1] = new Vector2(start.x + delta.x * offset[2], start.y + delta.y * dir * offset[3]);
        return controlPoints;
    }

    /**
     * Stops wandering and current tweens, then tweens to target: either a 1 s moveWave with a
     * random 10 to 30 scaled by dir, or a 2 s BackOut move. Wandering resumes after a further 0.5
     * s delay. targetPos changes at once, before the move ends.
     */
    public void moveTo(Vector2 target, Boolean wave, int dir) {
        if (leaving) return;
        canWander = false;
        stopTweens();
        addTween(TweenFactory.sequence(
                wave ? TweenFactory.moveWave(1f, target.x, target.y, MathUtils.random(10, 30) * dir, 1) :
                        TweenFactory.moveTo(2f, target.x, target.y, EaseType.BackOut)
                , TweenFactory.delay(0.5f)
                , TweenFactory.callback(q -> {
                    canWander = true;
                })
        ));
        targetPos = target;
    }
}
