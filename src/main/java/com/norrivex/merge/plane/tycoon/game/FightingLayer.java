/*
 * Runs the battle scene on a zero-gravity Box2D world that act steps once per frame, always by
 * 1/60 s, while a separate stepTimer advances by the real frame delta. Contacts found during a
 * step are only queued in contactPairs, then handed to both sides' CollisionHandlers once the step
 * has finished. Planes are kept by slot, special planes and monsters by id, and MonsterManager
 * callbacks and event-bus events add, remove and re-lay out the monsters. A boss battle runs from
 * showBossWarning through spawnBoss, then handleBossDefeat or resetBattle. readJson must run
 * before act, because it finds the sibling widgets and installs the bottom sensor and the contact
 * listener.
 */
package com.norrivex.merge.plane.tycoon.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.JsonValue;
import com.ui.ActionQueue;
import com.ui.BigInt;
import com.ui.DrawContext;
import com.ui.UiRoot;
import com.ui.Widget;
import com.fui.tween.TweenFactory;
import com.norrivex.merge.plane.tycoon.PlaneGame;
import com.norrivex.merge.plane.tycoon.GameEvent;
import com.norrivex.merge.plane.tycoon.GameScene;
import com.norrivex.merge.plane.tycoon.JsonMeta;
import com.norrivex.merge.plane.tycoon.Player;
import com.norrivex.merge.plane.tycoon.data.MonsterManager;

import unnamed.BossResurrectionDialog;
import unnamed.MonsterDeathEffect;
import unnamed.BossRewardDialog;

public class FightingLayer extends Widget implements UiRoot.KeyDownHandler, MonsterManager.MonsterListener {
    private final String layerName = "FightingLayer";
    // fight layer
    private GameScene battleScreen;
    public Widget bulletLayer;
    public ParkLayer parkLayer;
    private Widget boxBottom;

    // step timer
    private ActionQueue stepTimer = new ActionQueue();

    // box2d world
    public World world = new World(new Vector2(0, 0), false);
    /**
     * The two scale factors are reciprocals: Box2D works in meters and widgets in pixels, so a 720
     * px wide app is 7.2 m wide in the world.
     */
    public final float metersPerPixel = 0.01f;
    public final int pixelsPerMeter = 100;

    // positions for battle field
    public Vector2 bottomPos;
    /**
     * These rest positions are captured lazily on the first kill, and setupBattleField snaps back
     * to them before each new shake.
     */
    private Vector2 layerPosition;
    private Vector2 parkPosition;
    private Vector2 killPosition;

    // objects
    public IntMap<Monster> monsters = new IntMap<>();
    /**
     * handleMonsterRemoved sets this, and the monster_kill_changed handler reads it later to place
     * the death effect, so the removal has to come before that event.
     */
    private Monster killedMonster;
    public IntMap<FightingPlane> planes = new IntMap<>();
    public IntMap<FightingSpecialPlane> specialPlanes = new IntMap<>();
    private Box2DDebugRenderer debugRenderer;
    private boolean debugDraw = false;
    public boolean paused = false;

    // boss
    public BossNode boss;
    public boolean reviveOffered = false;
    /**
     * The value is reloaded from valueConfig at readJson and again on each resetBattle.
     */
    private int openIntervalCount;

    // for processing collisions
    private Array<ContactPair> contactPairs = new Array<>(ContactPair.class);
    public PlaneGame app;
    protected Player player;
    public JsonMeta meta;

    /**
     * The stage must already be a PlaneGame with its player and jsonMeta set when this layer is
     * constructed.
     */
    public FightingLayer() {
        // These fields are read in the constructor, so nothing here waits for readJson.
        app = (PlaneGame) stage;
        player = app.player;
        meta = (JsonMeta) app.jsonMeta;
    }

    @Override
    public boolean onKey(int keycode) {
        // The 0 key toggles the Box2D debug overlay. Returning false leaves the key unconsumed for
        // other handlers.
        if (keycode == Input.Keys.NUM_0)
            debugDraw = !debugDraw;
        return false;
    }

    @Override
    public void readJson(JsonValue jv) {
        // parent must be a GameScene that holds the named bulletLayer, parkLayer and boxBottom
        // children.
        battleScreen = (GameScene) parent;

        bulletLayer = parent.childrenByName.get("m_bulletLayer");
        parkLayer = parent.findChild("m_parkLayer");
        boxBottom = parent.findChild("m_boxBottom");
        // bottomPos is set here, so the null check in setupBattleField only matters if readJson
        // has not run.
        bottomPos = new Vector2(boxBottom.getX(), boxBottom.getY());
        player.monsterManager.addListener(this);
        app.addKeyDownHandler(this);

        createBottomSensor();
        setupContactListener();
        createDebugRenderer();
        initBossResurrection();
        // act runs from GameScene.act each frame (GameScene.onAdded enables it): no frame node here
    }

    private void createBottomSensor() {
        BodyDef bd = new BodyDef();
        // The body sits at half the app width and y = -2 m, below the playfield. setAsBox takes
        // half extents, so a 720 px app gives a center of 3.6 m, a half-width of 14.4 m, and a box
        // spanning y from -3 to -1 m.
        bd.position.set(app.getWidth() * metersPerPixel * 0.5f, -2);
        Body bottom = world.createBody(bd);
        PolygonShape bottomShape = new PolygonShape();
        bottomShape.setAsBox(app.getWidth() * metersPerPixel * 2, 1);
        FixtureDef fd = new FixtureDef();
        fd.shape = bottomShape;
        fd.density = 0.5f;
        fd.friction = 0f;
        fd.restitution = 1f;
        // As a sensor the fixture reports contacts but produces no collision response.
        fd.isSensor = true;
        Fixture fixture = bottom.createFixture(fd);
        // This user data lets the contact listener treat the fixture as a CollisionHandler, and
        // LaserBullet's ray cast recognises it by type to cut the beam at the bottom.
        fixture.setUserData(new BottomSensorHandler());
    }

    public void createDebugRenderer() {
        debugRenderer = new Box2DDebugRenderer();
    }

    public void setupContactListener() {
        world.setContactListener(new ContactListener() {
            @Override
            public void beginContact(Contact contact) {
                // Every fixture in the world is expected to carry a CollisionHandler or null as
                // its user data; a null handler is queued, and processContacts then skips that
                // pair.
                CollisionHandler aData = (CollisionHandler)contact.getFixtureA().getUserData();
                CollisionHandler bData = (CollisionHandler)contact.getFixtureB().getUserData();

                // The world manifold is fetched but its result is not used.
                contact.getWorldManifold();
                Vector2 contactPoint = new Vector2();
                // The stored point is a body position, not the manifold point. It is B's body if B
                // is a PhysicsEntity, otherwise A's, otherwise a zero vector.
                Vector2 contactPointA = aData instanceof PhysicsEntity ? ((PhysicsEntity) aData).body.getPosition() : contactPoint;
                // 如果B没有位置信息，使用A的位置
                Vector2 contactPointB = bData instanceof PhysicsEntity ? ((PhysicsEntity) bData).body.getPosition() : contactPointA;

                // 构建ContactPair
                contactPairs.add(new ContactPair(aData, bData, contactPointB));
            }

            @Override
            public void endContact(Contact contact) {

            }

            @Override
            public void preSolve(Contact contact, Manifold oldManifold) {

            }

            @Override
            public void postSolve(Contact contact, ContactImpulse impulse) {

            }
        });
    }

    @Override
    protected void onAdded() {
        super.onAdded();
        // monster_count_changed is registered with a handler that does nothing.
        player.eventBus.register(GameEvent.monster_count_changed, this, data -> {
        });
        player.eventBus.register(GameEvent.monster_kill_changed, this, data -> {
            // While the player is paused, no death effect is spawned for the kill.
            if (!player.isPaused) addMonsterEffect(killedMonster);
        });
        player.eventBus.register(GameEvent.enterBossBattle, this, data -> {
            showBossWarning();
        });
        player.eventBus.register(GameEvent.startStage, this, data -> advanceStage());
    }

    @Override
    protected void onRemoved() {
        super.onRemoved();
        player.monsterManager.removeListener(this);
        // Every event-bus handler registered under this layer is dropped at once.
        player.eventBus.unregister(this);
    }

    @Override
    public void act(float delta) {
        // An early return also freezes stepTimer, so tasks scheduled through scheduleOnce and
        // schedule wait as well.
        if(stage.getCurrentComponent() != null && stage.getCurrentComponent().isPaused()) return;
        if(paused) return;


        stepTimer.update(delta);
        // The step is fixed at 1/60 s with 10 velocity and 8 position iterations whatever delta
        // is, so simulated speed follows the frame rate.
        world.step(1f / 60f, 10, 8);
        // Contacts from this step are dispatched right away, before the planes' park entries are
        // updated.
        processContacts();
        updatePlanes();
    }

    private void updatePlanes() {
        for (IntMap.Entry<FightingPlane> entry : planes) {
            if (entry != null) {
                // The park entry keeps the plane's battle position; no plane HP is kept (-1).
                player.planePurchase.updateParkedPlane(
                        entry.value.slotIndex,
                        entry.value.getStageOrigin(),
                        -1
                );
            }
        }
    }

    /**
     * Each non-null pair is delivered both ways (A sees B, then B sees A) with the same point, and
     * the list is emptied afterwards.
     */
    private void processContacts() {
        for (int i = 0; i < contactPairs.size; i++) {
            ContactPair pair = contactPairs.get(i);
            if (pair.bodyA != null && pair.bodyB != null) {
                // 传递接触点
                pair.bodyA.onContact(pair.bodyB, pair.contactPoint);
                pair.bodyB.onContact(pair.bodyA, pair.contactPoint);
            }
        }
        contactPairs.clear();
    }

    public FightingPlane addPlane(int slot, int planeId, Vector2 position) {
        // A row is picked by the plane count before the new plane is added, so the first plane
        // gets {1, 1.5} and the third {3, 2}. There are eight rows, so at most eight planes may
        // exist when this is called.
        float[][] driftRates = {{1, 1.5f}, {2, 2}, {3, 2}, {3, 2}, {2, 3}, {1, 1.5f}, {3, 2}, {0.5f, 3}};
        FightingPlane plane = new FightingPlane(this, slot, planeId, position, driftRates[planes.size]);
        addChild(plane);
        // A plane already in the same slot is replaced in the map.
        planes.put(slot, plane);

        refreshLayers();
        return plane;
    }

    /**
     * If the id already exists, the existing plane is returned and position and duration are ignored.
     */
    public FightingSpecialPlane addSpecialPlane(int id, Vector2 position, float duration) {
        FightingSpecialPlane plane = specialPlanes.get(id);
        if (plane == null) {
            plane = new FightingSpecialPlane(this, id, "plane", position, duration);
            addChild(plane);
            specialPlanes.put(id, plane);
            // isHaveSpecial is set when a special plane is created and cleared in
            // removeSpecialPlane once the last one is gone.
            player.gameData.isHaveSpecial = true;
        }
            
        // The refresh runs even when the existing plane is returned.
        refreshLayers();
        return plane;
    }

    /**
     * slot must be present in planes.
     */
    public void removePlane(int slot) {
        // The plane's body is removed before its map entry, because the map holds the only
        // reference used here.
        planes.get(slot).removeBody();
        planes.remove(slot);
        refreshLayers();
    }

    public void removeSpecialPlane(int id) {
        // id must be present in specialPlanes.
        specialPlanes.get(id).removeBody();
        specialPlanes.remove(id);
        if (specialPlanes.size == 0) player.gameData.isHaveSpecial = false;
        refreshLayers();
    }

    public void refreshLayers() {
        battleScreen.refreshStars();
        parkLayer.checkDragGuide();
    }

    @Override
    public void onDraw(DrawContext dc) {
        // debug draw
        if (this.debugRenderer != null && debugDraw) {
            // The sprite batch is flushed before raw GL state changes. Scaling the projection by
            // pixelsPerMeter lets the debug renderer draw meter coordinates at pixel size.
            dc.flush();
            Gdx.gl.glLineWidth(3);
            Matrix4 projMtx = dc.projection.cpy().scale(pixelsPerMeter, pixelsPerMeter, 1);
            debugRenderer.render(world, projMtx);
        }
    }

    @Override
    public void onMonsterAdded(int id, int slot, BigInt hp, Vector2 position, Vector2 targetPosition) {
        Monster monster = new Monster(this, id, slot, hp,position, targetPosition);
        addChild(monster);
        // Later callbacks such as onMonsterDamaged and onMonsterRemoved look the monster up by
        // this id.
        monsters.put(id, monster);
    }

    @Override
    public void onMonsterRemoved(int id) {
        handleMonsterRemoved(id);
    }

    public void handleMonsterRemoved(int id) {
        // An id that is unknown or already removed is ignored, so a repeated removal does nothing.
        if (monsters.get(id) == null) return;

        killedMonster = monsters.get(id);
        // The kill position is read before the body is removed and is kept for addMonsterEffect.
        killPosition = killedMonster.getStageOrigin();
        killedMonster.removeBody();
        monsters.remove(id);

        layoutMonsters();
        setupBattleField();

        // Every plane re-targets because the removed monster may have been its target.
        for (IntMap.Entry<FightingPlane> entry : planes)
            entry.value.refreshTarget();
        for (IntMap.Entry<FightingSpecialPlane> entry : specialPlanes)
            if (entry != null && entry.value != null) entry.value.tickTarget();

    }

    void addMonsterEffect(Monster killedMonster) {
        MonsterDeathEffect effect = new MonsterDeathEffect(this, killedMonster);
        effect.setPosition(killPosition.x, killPosition.y);
        addChild(effect);
    }

    private void setupBattleField() {
        // Running tweens are stopped and the widgets snapped back to their rest positions before a
        // new shake, so back-to-back kills do not add up into a lasting offset.
        stopTweens();
        parkLayer.stopTweens();
        boxBottom.stopTweens();

        if (layerPosition == null) layerPosition = new Vector2(getX(), getY());
        if (bottomPos == null) bottomPos = new Vector2(boxBottom.getX(), boxBottom.getY());
        if (parkPosition == null) parkPosition = new Vector2(parkLayer.getX(), parkLayer.getY());

        setPositionFrom(layerPosition);
        parkLayer.setPositionFrom(parkPosition);
        boxBottom.setPositionFrom(bottomPos);

        addTween(TweenFactory.shake(0.3f, 2.0f, 2f));
        parkLayer.addTween(TweenFactory.shake(0.3f, 2.0f, 2f));
        boxBottom.addTween(TweenFactory.shake(0.3f, 2.0f, 2f));
    }

    @Override
    public void onMonsterDamaged(int id) {
        Monster monster = monsters.get(id);
        if (monster != null) {
            monster.refreshLabel();
        }
    }

    private void layoutMonsters() {
        // Slots are handed out in IntMap iteration order. With 3 monsters the slots go 2, 1, 0 and
        // only slot 2 counts as top (2 >= 1.5), so it gets -1 and the others 1. With 2 monsters
        // they go 0, 1 and slot 1 is top. A lone monster gets slot 0, no pulse and direction 1.
        int slotIndex = player.monsterManager.monsterCount - 1;
        if (player.monsterManager.monsterCount == 2) slotIndex = 0;
        for (IntMap.Entry<Monster> entry : monsters) {
            if (entry != null) {
                Vector2 targetPos = player.monsterManager.getSpawnPosition(slotIndex);
                boolean pulse = player.monsterManager.monsterCount != 1;
                boolean isTop = slotIndex >= player.monsterManager.monsterCount * 0.5 ? true : false;
                entry.value.moveTo(targetPos, pulse, isTop ? -1 : 1);
                if (player.monsterManager.monsterCount == 2) slotIndex += 1;
                else slotIndex -= 1;
            }
        }
    }

    // boss related methods
    public boolean tryStartBoss() {
        // A boss starts only on a boss stage when no boss is present; it returns true when the
        // warning was shown.
        if (player.isCurrentBossStage() && boss == null) {
            showBossWarning();
            return true;
        }
        return false;
    }

    /**
     * Monsters are sent away at once, and the boss spawns one second later from the warning's
     * delay tween, which then takes the warning away.
     */
    public void showBossWarning() {
        player.setInBossBattle(true);
        player.adPlaying = true;
        battleScreen.levelComponent.setVisible(false);
        dismissMonsters();
        // The warning is built from a UI package path.
        Widget warning = stage.packages.createWidget("space_main/界面/Boss出场警告界面");

        battleScreen.addChild(warning);
        warning.setSize(stage.getWidth(), stage.getHeight());
        // A z-index of 50 puts the warning above the battle scene's other children.
        warning.setZIndex(50);
        warning.addTween(TweenFactory.sequence(
                TweenFactory.delayCall(1.0f, () -> {
                    spawnBoss();
                    battleScreen.setBossInfoVisible(true);
                }),
                TweenFactory.remove()
        ));
    }

    public void spawnBoss() {
        int level = player.getClampedLevel();
        JsonMeta.StageMeta stageMeta = meta.stageMetas.get(level);
        // The boss is horizontally centered, starts at y -300 and moves to y 90.
        Vector2 startPos = new Vector2(stage.getWidth() * 0.5f, -300f);
        Vector2 targetPos = new Vector2(stage.getWidth() * 0.5f, 90f);
        int monsterId = stageMeta.bossId;
        JsonMeta.MonsterMeta monsterMeta = meta.monsterMetas.get(monsterId);
        BossNode bossnode = new BossNode(this, monsterMeta.type,stageMeta, startPos, targetPos);
        addChild(bossnode);
        boss = bossnode;
    }

    public void removeBoss() {
        if (boss != null) {
            boss.removeBody();
            boss = null;
            // removeBoss also resets adPlaying and reviveOffered, which showBossWarning and
            // handleBossDefeat set.
            player.adPlaying = false;
            reviveOffered = false;
        }
    }

    /**
     * Runs on every level change and when the boss is beaten; only a beaten boss (power cut to
     * zero) opens the reward screen.
     */
    public void resetBattle() {
        // This is read before removeBoss clears boss.
        boolean bossBeaten = boss != null && boss.power.isZero();
        removeBoss();
        if (bossBeaten) battleScreen.showDialog(BossRewardDialog.class);
        battleScreen.setBossInfoVisible(false);
        player.setInBossBattle(false);
        reviveOffered = false;
        initBossResurrection();
        battleScreen.levelComponent.setVisible(true);
    }

    /**
     * reviveOffered limits the revive page to one offer per battle. A second call, or a call with the
     * feature disabled, plays the exit instead, and that path requires a non-null boss.
     */
    public void handleBossDefeat() {
        if (((PlaneGame)stage).valueConfig.bossResurrection.isEnabled() && !reviveOffered) {
            // Pausing stops act, and with it the world step and stepTimer, until something clears
            // paused again; checkBossEnd does so.
            paused = true;
            reviveOffered = true;
            battleScreen.showDialog(BossResurrectionDialog.class);
        } else {
            battleScreen.bossInfoNode.setVisible(false);
            boss.playExit(() -> {
                // removeBoss runs only once the exit animation has finished, inside its callback.
                removeBoss();
                // The boss got away: the stage is failed as when the stage timer runs out.
                player.cutLevel();
            });
        }
    }

    public void advanceStage() {
        int currentLevel = player.getClampedLevel();
        // A clamped level past the last stage meta always gets ordinary monsters and never a boss.
        if (currentLevel >= player.metaData.stageMetas.size) {
            battleScreen.levelComponent.setVisible(true);
            player.monsterManager.spawnStageMonsters();
            return;
        }

        if (player.isBossStage(currentLevel)) {
            showBossWarning();
        } else {
            battleScreen.levelComponent.setVisible(true);
            player.monsterManager.spawnStageMonsters();
        }
    }

    /** Battle time: runs on stepTimer, which stops while the layer is paused. */
    @Override
    public void scheduleOnce(float delay, Runnable task) {
        // Tasks are scheduled on stepTimer, not the widget timer, so they count only the time that
        // act actually runs.
        stepTimer.schedule(delay, task::run);
    }

    @Override
    public void schedule(float interval, Runnable task, String key, int repeat) {
        stepTimer.schedule(interval, task::run, key, repeat);
    }

    private void initBossResurrection() {
        // set open interval count
        openIntervalCount = app.valueConfig.bossResurrection.getOpenIntervalCount();
    }

    public void checkBossEnd() {
        battleScreen.refreshBossTimer();
        // When the boss timer reaches zero or below, that counts as a defeat, and handleBossDefeat
        // either offers the revive or plays the exit.
        if (boss != null && boss.remainingTime <= 0) {
            handleBossDefeat();
        }
        // Both the boss and the layer are unpaused at the end of the call.
        if (boss != null) boss.paused = false;
        paused = false;
    }


    static class ContactPair {
        /**
         * These fields hold the CollisionHandlers from the two fixtures' user data, not Box2D
         * bodies.
         */
        CollisionHandler bodyA, bodyB;
        Vector2 contactPoint;

        ContactPair(CollisionHandler a, CollisionHandler b, Vector2 point) {
            bodyA = a;
            bodyB = b;
            contactPoint = point;
        }
    }

    public interface CollisionHandler {
        void onContact(CollisionHandler other, Vector2 point);
    }

    /**
     * Contact with the sensor does nothing here; other code only checks for this type.
     */
    public class BottomSensorHandler implements CollisionHandler {
        @Override
        public void onContact(CollisionHandler other, Vector2 point) {

        }
    }

    public void dismissMonsters() {
        // The early return only skips iterating an empty map.
        if (monsters.size == 0) return;
        for (IntMap.Entry<Monster> entry : monsters) {
            entry.value.leave();
        }
    }

    public void pausePlanes() {
        for (IntMap.Entry<FightingPlane> entry : planes) {
            if (entry != null) {
                // dive here is undone by climbOut in resumePlanes.
                entry.value.dive();
            }
        }
        for (IntMap.Entry<FightingSpecialPlane> entry : specialPlanes) {
            if (entry != null && entry.value != null) {
                entry.value.dive();
            }
        }
    }

    public void resumePlanes() {
        for (IntMap.Entry<FightingPlane> entry : planes) {
            if (entry != null) {
                entry.value.climbOut();
            }
        }
        for (IntMap.Entry<FightingSpecialPlane> entry : specialPlanes) {
            if (entry != null && entry.value != null) {
                entry.value.climbOut();
            }
        }
    }
}
