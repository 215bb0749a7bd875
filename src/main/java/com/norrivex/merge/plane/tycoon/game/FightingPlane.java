/*
 * Controls one player plane in the battle layer: it claims a monster, flies by tween to a hover
 * point over it, shoots when downward rays meet monsters, drifts while idle, and can be dragged by
 * touch. The constructor loads the plane's meta, builds the spine and bullet list, and schedules
 * moveToTarget with a delay of 3. onAdded subscribes to the player's event bus so speed-system and
 * buff-box changes rebuild trails and bullets, and onRemoved drops those handlers. Each act frame
 * casts rays, runs the AI, then updates every bullet with the ray result. isMoving is set when a
 * move tween starts and cleared by that tween's last callback, and it gates moveToTarget and
 * drift.
 */
package com.norrivex.merge.plane.tycoon.game;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.RayCastCallback;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;
import com.ui.BigInt;
import com.ui.DebugLog;
import com.ui.MotionStreak;
import com.ui.TouchListener;
import com.ui.TouchPointer;
import com.fui.tween.EaseType;
import com.fui.tween.TweenFactory;
import com.norrivex.merge.plane.tycoon.GameEvent;
import com.norrivex.merge.plane.tycoon.JsonMeta;
import com.norrivex.merge.plane.tycoon.PlaneGame;
import com.norrivex.merge.plane.tycoon.Player;

import unnamed.SpineActor;

public class FightingPlane extends PhysicsEntity implements TouchListener {
    public String animName;
    public boolean hasTarget;//是否有进入射线的目标
    public boolean rayHit;//是否射击到目标
    public boolean isMoving;
    public float targetAngle;//射线角度
    public Bullet[] bullets;//子弹列表
    public float superArmorTimer;
    public int planeId;//飞机id
    public JsonMeta.PlaneMeta meta;
    public BigInt attack;
    public float rayOffset;
    public float groundY;
    /**
     * Accumulated time for the x drift, advanced only on frames where drift actually moves the
     * plane.
     */
    private float phase;
    private float driftTime;
    public float lockCount;
    public boolean pendingFlag;

    // -------------------------- 状态字段 --------------------------
    public boolean attacking;
    public boolean isDragging;
    /**
     * Travel speed used in tweenToDestination, where tween duration is distance divided by speed
     * times speedScale.
     */
    private float speed = 100f;
    public Monster target;
    /**
     * -1 when there is no target, 1 when pickTarget took an enemy nobody else attacked, otherwise
     * the enemy's attackCount after this plane's claim.
     */
    public int targetPriority = -1;

    /**
     * Pairs a motion streak with the fade value it was built with; elapsed is set from
     * trailingMeta.fade.
     */
    public class TrailEntry {
        public float elapsed;
        public MotionStreak trailEffect;

        public TrailEntry(float elapsed, MotionStreak trailEffect) {
            this.elapsed = elapsed;
            this.trailEffect = trailEffect;
        }
    }

    private Vector2 lastPos = new Vector2();
    private Vector2 tempVec = new Vector2();

    public SpineActor spine;
    public int slotIndex;
    public Vector2 destination;
    private float driftRateX;
    private float driftRateY;

    public FightingLayer battleLayer;

    /**
     * Delegates with type name "plane"; driftRates must hold at least two values, the x and y
     * drift frequencies.
     */
    public FightingPlane(FightingLayer layer, int index, int planeId, Vector2 pos, float[] driftRates) {
        this(layer, planeId, "plane", pos);
        slotIndex = index;
        driftRateX = driftRates[0];
        driftRateY = driftRates[1];
    }

    @Override
    protected void onAdded() {
        applyAttackSpeedBuff();
        updateTrails();

        // Registered with this as owner so the single unregister in onRemoved drops both handlers.
        player.eventBus.register(GameEvent.player_speedSystem_changed, this, args -> {
           updateTrails();
        });

        player.eventBus.register(GameEvent.buffBox_changed, this, args -> {
            applyAttackSpeedBuff();
            // refreshBullets returns early unless the SuperArmor state differs from the list
            // already built.
            refreshBullets();
        });
    }

    /**
     * 应用攻击速度buff
     */
    private void applyAttackSpeedBuff() {
        // Each branch calls resetInterval before anything else, so the division by multiple starts
        // from the value resetInterval sets rather than stacking on an earlier division; with
        // multiple 2, a reset interval of 1.0 becomes 0.5 on every buff event, not 0.25 on the
        // second.
        for (Bullet bullet : bullets) {
            // 检查速度加成buff
            Player.BuffBoxData speedBuff = player.gameData.buffBoxDataMap.get("PowerUp");
            if (speedBuff != null && speedBuff.duration > 0) {
                DebugLog.log("BUFF 攻击速度倍数 = ", speedBuff.multiple);
               bullet.resetInterval();
               bullet.intervalTime /=  speedBuff.multiple;
            } else {
               bullet.resetInterval();
            }
        }
    }

    @Override
    protected void onRemoved() {
        // Removes every event-bus handler registered with this plane as owner, including those
        // added by subclasses.
        player.eventBus.unregister(this);
    }

    public FightingPlane(FightingLayer layer, int planeId, String typeName, Vector2 position) {
        super(layer, planeId, typeName, position);
        this.planeName = "FightingPlane";
        this.battleLayer = layer;
        this.planeId = planeId;
        // meta must be set before initSpine and refreshBullets, which read spineName and the
        // bullet config lists from it.
        this.meta =  jsonMeta.planeMetas.get(planeId);
        this.attack = meta.attack;

        initSpine();
        // Converts the first hit range value into world units; castRays offsets its side rays by
        // this amount.
        rayOffset = hitRange[0] * layer.metersPerPixel;
        physicsDriven = false;
        groundY =  layer.parkLayer.goldText.getStageOrigin().y;
        // A y below 100 is replaced by a random height groundY minus 100 to 200; with groundY 800
        // the plane starts between y 600 and 700.
        float startY = position.y < 100 ? groundY - MathUtils.random(100,200) : position.y;
        setPosition(position.x,startY);

        // Initial destination is the horizontal screen center at groundY minus 150 to 250, used by
        // out-of-bounds returns before any target is chosen.
        destination = new Vector2(PlaneGame.get().getWidth() * 0.5f, MathUtils.random(groundY - 250,groundY - 150));
        // 初始化所有子弹类型
        refreshBullets();
        addTouchListener(this, true);
        // On the plane's own queue, which stops with the plane once it leaves the battle.
        scheduler.schedule(3, () -> {
            moveToTarget();
        }, null, -1);

    }
    private final String planeName;
    /**
     * buffActive and normalActive record which list is built, so the bullets are rebuilt only on
     * the first call or when SuperArmor turns on or off; a rebuild creates new Bullet objects and
     * discards the old ones.
     */
    public void refreshBullets() {
        boolean hasSuperArmor = hasSuperArmor();
        if (hasSuperArmor && buffActive) {
            return;
        }
        if (!hasSuperArmor && normalActive) {
            return;
        }

        IntMap<JsonMeta.BulletConfig> bulletConfigList = null;
        if (hasSuperArmor) {
            DebugLog.log("BUFF 使用buff子弹列表");
            buffActive = true;
            normalActive = false;
            bulletConfigList = meta.planeBulletConfigList2;
        }else{
            DebugLog.log("BUFF 使用普通子弹列表");
            buffActive = false;
            normalActive = true;
            bulletConfigList = meta.planeBulletConfigList;
        }

        // 初始化所有子弹类型
        bullets = new Bullet[bulletConfigList.size];
        // Config entries are read by index keys 0 to size minus 1.
        for (int i = 0; i < bulletConfigList.size; i++) {
            JsonMeta.BulletConfig planeBulletConfig = bulletConfigList.get(i);
            JsonMeta.BulletMeta bulletMeta = jsonMeta.bulletMetas.get(planeBulletConfig.bulletId);
            Bullet bullet = new Bullet(this, planeBulletConfig.bulletId,planeBulletConfig, bulletMeta);
            bullets[i] = bullet;
        }

        // 重新应用速度buff
        applyAttackSpeedBuff();
    }

    private boolean buffActive = false;
    private boolean normalActive = false;

    /**
     * SuperArmor counts as active only when its entry exists and has positive duration.
     */
    private boolean hasSuperArmor() {
        Player.BuffBoxData buff = player.gameData.buffBoxDataMap.get("SuperArmor");
        return buff != null && buff.duration > 0;
    }

    private void initSpine() {
        spine = new SpineActor(meta.spineName);
        addChild(spine);
        setAnim("stand1", true);
        spine.setScale(meta.spineScale);
        // Only complete is forwarded, to onAnimationEnd; the other callbacks do nothing.
        spine.addAnimationListener(new AnimationState.AnimationStateListener() {
            @Override
            public void start(AnimationState.TrackEntry entry) {

            }

            @Override
            public void interrupt(AnimationState.TrackEntry entry) {

            }

            @Override
            public void complete(AnimationState.TrackEntry entry) {
                onAnimationEnd();
            }

            @Override
            public void end(AnimationState.TrackEntry entry) {

            }

            @Override
            public void event(AnimationState.TrackEntry entry, Event event) {

            }

            @Override
            public void dispose(AnimationState.TrackEntry entry) {

            }
        });
    }

    private void onAnimationEnd() {

    }

    // -------------------------- 触控处理 --------------------------
    @Override
    public boolean hitTest(float screenX, float screenY) {
        // Maps the screen point into this plane's local space and accepts a 100 by 100 box
        // centered on the local origin; the right x edge is exclusive, both y edges inclusive.
        Vector2 world = transform.matrix.inverseTransformPoint(screenX, screenY);
        float half = 50f;
        float dx = world.x - 0;
        float dy = world.y - 0;
        return dx >= -half && dx < half && dy >= -half && dy <= half;
    }

    @Override
    public boolean canTouch(TouchPointer pick) {
        // Accepting a touch starts a drag and raises the plane to z-index 9999 so it draws above
        // sibling planes.
        isDragging = true;
        setZIndex(9999);
        return true;
    }

    @Override
    public void onTouchCancel(TouchPointer pick) {
        // A cancelled touch drops the z-index back to 0; onTouchEnd clears only the drag flag.
        setZIndex(0);
        isDragging = false;
    }

    @Override
    public void onTouchEnd(TouchPointer pick) {
        isDragging = false;
    }

    @Override
    public void onTouchMove(TouchPointer pick) {
        // The plane follows the pointer delta only while its x lies within 20 pixels outside the
        // screen width and the pointer y lies between 20 and the screen height; outside that range
        // moves are ignored.
        if (getX() > -20 && getX() < PlaneGame.get().getWidth() + 20
                && pick.y > (20) && pick.y < PlaneGame.get().getHeight()) {
            translate(pick.deltaX,pick.deltaY);
        }
    }

    @Override
    public void onContact(FightingLayer.CollisionHandler contact, Vector2 normal) {
    }



    @Override
    public void act(float delta) {
        // While a popup is showing or the layer is paused the whole frame is skipped, including
        // bullet updates.
        if (stage.getCurrentComponent() != null && stage.getCurrentComponent().isPopupShowing())
            return;
        if (layer.paused)
            return;
        super.act(delta);
        if (body != null) {
            // rayHit is cleared first because the ray callback can only set it true; bullets then
            // see whether any ray hit this frame.
            rayHit = false;
            castRays();
            updateAi(delta);
        }

        for (Bullet bullet : bullets) {
            bullet.update(delta, rayHit);
        }
    }

    /**
     * 根据玩家速度 更新速度拖尾效果
     */
    protected void updateTrails() {
        // With no speed-system time left, each streak gets a removal tween and the list is
        // emptied, so a later boost builds fresh streaks.
        if (player.gameData.speedSystemData.duration <= 0) {
            for (TrailEntry trailEntry : trails) {
                if (trailEntry != null && trailEntry.trailEffect != null) {
                    trailEntry.trailEffect.addTween(TweenFactory.remove());
                    trailEntry.trailEffect = null;
                }
            }
            trails.clear();
            return;
        }

        IntMap<JsonMeta.TrailingConfig> trailingConfigList = jsonMeta.planeMetas.get(planeId).trailingConfigList;
        for (IntMap.Entry entry : trailingConfigList) {
            if (entry.value == null) {
                continue;
            }
            JsonMeta.TrailingConfig trailingConfig = (JsonMeta.TrailingConfig) entry.value;
            JsonMeta.TrailingMeta trailingMeta = jsonMeta.trailingMetas.get(trailingConfig.trailingId);
            // Streaks are created only while the trail count differs from the config count, and
            // the count grows inside the loop: two configs and no trails build two streaks, while
            // a second call with two trails builds none.
            if (trails.size != trailingConfigList.size) {
                MotionStreak trailEffect = new MotionStreak("space_main/img/" + trailingMeta.assetName,
                        trailingMeta.fade, trailingMeta.minSeg, trailingMeta.stroke);
                trailEffect.setPivotEnabled(0.5f, 0.5f, true);
                // Each streak sits at the plane's center shifted by the config deltas and is drawn
                // behind the spine at z-index -1.
                trailEffect.setPosition(0.5f * getWidth() + trailingConfig.deltaX, 0.5f * getHeight() + trailingConfig.deltaY);
                trailEffect.setRotation(trailingMeta.rotation);
                trailEffect.setColor(parseColor(trailingMeta.streak_color));
                addChild(trailEffect);
                trailEffect.setZIndex(-1);
                TrailEntry trailEntry = new TrailEntry(trailingMeta.fade,trailEffect);
                trails.add(trailEntry);
                trailEffect.start();
            }
        }
    }

    public int parseColor(String colorStr) {
        // The string is read as base-16; a non-hex string, or an eight-digit value above 7FFFFFFF,
        // throws NumberFormatException.
        return Integer.parseInt(colorStr, 16);
    }

    private Array<TrailEntry> trails = new Array<>();

    /**
     * Return point for climbOut; dive overwrites it with the current stage origin.
     */
    private Vector2 homePos = new Vector2(PlaneGame.get().getWidth() * 0.5f, 500);

    protected void updateAi(float delta) {

        // 目标有效性检查/获取
        if (target == null || target.dying) {
            // A dead or missing target is dropped and a new one is picked every frame until one is
            // found.
            target = null;
            targetPriority = -1;
            pickTarget();
        }

        // An out-of-bounds plane is sent back to its current destination unless it is being
        // dragged, already moving or the player is paused.
        if ((isOutOfBounds()) && !isDragging
                && !isMoving && !player.isPaused) {
            tweenToDestination();
        }

        if (isDragging) {
            // stopTweens also drops the pending callback that would clear isMoving, so the flag is
            // cleared here.
            stopTweens();
            isMoving = false;
        }


        drift(delta);
    }

    private boolean isOutOfBounds() {
        return isPastBounds();
    }

    private boolean isPastBounds() {
        // Out of bounds means below groundY in y, or more than 20 pixels past either screen edge
        // in x.
        return getY() > groundY || getX() < -20 || getX()
                > PlaneGame.get().getWidth() + 20;
    }

    public void tickTarget() {
        if (target == null) {
            return;
        }
        // 检查目标有效性
        if (target.dying) {
            hasTarget = false;
            target = null;
            targetPriority = -1;
        }
        moveToTarget();
    }

    /**
     * There are two passes. The first takes an enemy nobody attacks, with priority 1. The second
     * takes the first enemy whose attackCount is below maxAttackCount, and the priority becomes its
     * new count. If every enemy is full, target stays null. Each claim raises attackCount and is
     * released in removeBody.
     */
    public void pickTarget() {

        if (target != null) {
            return;
        }
        // 选择第一个可攻击的目标
        for (IntMap.Entry entry : layer.monsters) {
            Monster enemyPlane = (Monster) entry.value;
            // 没有被其他飞机攻击的敌机优先
            if (enemyPlane.attackCount == 0) {
                enemyPlane.attackCount++;
                target = enemyPlane;
                targetPriority = 1;
                break;
            }
        }
        if (target == null) {
            // 敌机都已被分配时，选择攻击者数量未满的敌机
            for (IntMap.Entry<Monster> entry : layer.monsters) {
                Monster enemyPlane = entry.value;
                if (enemyPlane.attackCount < enemyPlane.maxAttackCount) {
                    enemyPlane.attackCount++;
                    target = enemyPlane;
                    targetPriority = enemyPlane.attackCount;
                    break;
                }
            }
        }
        // Called even when both passes fail; moveToTarget then returns because target is null.
        moveToTarget();
    }

    public void moveToTarget() {
        if (isMoving || isDragging) {
            return;
        }
        if (target == null) {
            return;
        }
        // No move when the plane is already within 20 pixels of the target's x and higher than
        // groundY minus 100; with groundY 800 and target x 300, a plane at (310, 650) stays put.
        if (Math.abs(getX() - target.targetPos.x) < 20
                && getY() < groundY - 100) {
            return;
        }
        isMoving = true;
        // First attackers hover in the band groundY minus 80 to 120, later ones in groundY minus
        // 200 to 250, so planes sharing an enemy sit at separate heights.
        if (targetPriority == 1) {
            destination = new Vector2(target.targetPos.x,
                    MathUtils.random(groundY - 120,groundY - 80));
        } else {
            destination = new Vector2(target.targetPos.x,
                    MathUtils.random(groundY - 250,groundY - 200));
        }
        tweenToDestination();
    }

    protected void tweenToDestination() {
        // Duration scales with straight-line distance: 300 pixels at speed 100 and speedScale 1
        // take 3 time units, and a plane already at its destination gets duration 0.
        float distance = (float) Math.sqrt(Math.pow(destination.x - getX(), 2) + Math.pow(destination.y - getY(), 2));
        addTween(TweenFactory.sequence(
                TweenFactory.moveTo(distance / (speed * speedScale), destination.x, destination.y),
                TweenFactory.callback(() -> isMoving = false)
        ));
    }

    private int speedScale = 1;

    private void drift(float delta) {
        if (player.isPaused) {
            return;
        }
        if (isDragging || isMoving) {
            return;
        }
        float x = getX();
        // phase and driftTime advance only past the early returns, so dragging or moving pauses
        // the drift cycle instead of skipping through it.
        phase += delta;
        // Each frame adds at most 1 per axis. driftRateX and driftRateY set frequency, not size.
        // With driftRateX 2, the x step repeats every π time units.
        setX((float) (x + Math.cos(phase * driftRateX)));
        float y = getY();
        driftTime += delta;
        setY((float) (y + Math.sin(driftTime * driftRateY)));
    }

    protected void castRays() {
        // Three vertical rays run from the body position down to y 0: one at the plane's x and one
        // rayOffset to each side.
        Vector2 planePos = body.getPosition();
        hasTarget = false;
        castRay(planePos, new Vector2(planePos.x, 0));
        castRay(new Vector2(planePos.x+rayOffset, planePos.y), new Vector2(planePos.x+rayOffset, 0));
        castRay(new Vector2(planePos.x-rayOffset, planePos.y), new Vector2(planePos.x-rayOffset, 0));
    }

    public void castRay(Vector2 start, Vector2 endPoint) {
        // 使用World的射线检测
        layer.world.rayCast(new RayCastCallback() {
            @Override

            public float reportRayFixture(Fixture fixture, Vector2 point, Vector2 normal, float fraction) {
                Object ud = fixture.getUserData();
                if (ud instanceof Monster) {
                    Monster hitEnemy = (Monster) ud;
                    if (hitEnemy.immune) {
                        // Returning 0 ends this ray, so an immune monster also stops the ray from
                        // reaching anything past it.
                        return 0;
                    }
                    Vector2 targetPos = hitEnemy.body.getPosition();
                    hasTarget = true;
                    Vector2 direction = new Vector2(targetPos.x - start.x, targetPos.y - start.y);
                    // Vector2.angle gives degrees counterclockwise from the positive x axis;
                    // adding 90 gives the fire angle, so a target straight down at 270 degrees
                    // yields 360.
                    targetAngle = direction.angle() + 90;
                    // Bullets are fired from inside the callback, once for each ray that hits, so
                    // one frame can fire up to three times.
                    fireBullets(body.getPosition(), targetPos, targetAngle);
                    rayHit = true;
                    return 0;
                }
                // 忽略不是敌机的对象
                return 1;
            }
        }, new Vector2(start.x, start.y), new Vector2(endPoint.x, endPoint.y));
    }

    public void fireBullets(Vector2 origin, Vector2 target, float angle) {
        for (Bullet bulletInstance : bullets) {
            bulletInstance.fire(origin, target, angle);
        }
    }

    @Override
    public void removeBody() {
        // 断开与目标的锁定
        if (target != null) {
            // Releases the claim pickTarget made by raising attackCount.
            target.attackCount--;
            target = null;
        }
        // 清理子弹
        for (Bullet bullet : bullets) {
            // Only bullets with a chainBullet are stopped.
            if (bullet.chainBullet != null) {
                bullet.stop();
            }
        }
        super.removeBody();
    }

    /**
     * animName records the animation last requested.
     */
    private void setAnim(String anim, Boolean loop) {
        animName = anim;
        spine.play(anim, loop);
    }

    // 刷新目标
    public void refreshTarget() {
        if (target == null) {
            return;
        }
        if (target.dying) {
            // Same as tickTarget, but hasTarget is left as it was.
            target = null;
            targetPriority = -1;
        }
        moveToTarget();
    }

    @Override
    public void dispose() {
        super.dispose();
    }

    public void dive() {
        // Cancelling the active touch ends any drag before the plane is moved away.
        if (getActiveTouch() != null) {
            getActiveTouch().cancel();
        }
        homePos = getStageOrigin();
        // Stopping tweens drops any pending isMoving callback; isMoving stays true until this dive
        // tween's callback runs.
        stopTweens();
        isMoving = true;
        addTween(TweenFactory.sequence(
                TweenFactory.moveTo(0.5f, getX(), -100f, EaseType.SineIn),
                TweenFactory.callback(() -> isMoving = false)
        ));
    }

    public void climbOut() {
        isMoving = true;
        stopTweens();
        // Starts 100 pixels beyond the screen height at the x saved by dive, then tweens to a
        // random height groundY minus 100 to 200.
        setPosition(homePos.x, PlaneGame.get().getHeight() + 100);
        addTween(TweenFactory.sequence(
                TweenFactory.moveTo(0.5f, homePos.x, groundY - MathUtils.random(100,200), EaseType.SineOut),
                TweenFactory.callback(() -> isMoving = false)
        ));
    }

}
