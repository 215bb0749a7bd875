/*
 * A special fighting plane that stays in battle for a per-second countdown unless the player has
 * obtained it permanently, and that carries escort units. Construction reads its special-plane
 * data from the player's manager and spawns wingmen or orbiting units from the plane meta's arms
 * config into the battle layer. It also subscribes to the once-per-second and plane-unlock events
 * and takes its attack from the highest unlocked plane. Each second tickDuration counts the
 * remaining time down in planeData and posts a time-changed event; at zero the plane slides away
 * and is removed. act moves the escorts each frame, and removeBody removes them before the plane.
 */
package com.norrivex.merge.plane.tycoon.game;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.ui.DebugLog;
import com.ui.TouchListener;
import com.fui.tween.Tween;
import com.fui.tween.TweenFactory;
import com.norrivex.merge.plane.tycoon.GameEvent;
import com.norrivex.merge.plane.tycoon.GameScene;
import com.norrivex.merge.plane.tycoon.JsonMeta;
import com.norrivex.merge.plane.tycoon.PlaneGame;
import com.norrivex.merge.plane.tycoon.Player;

/**
 * 飞机
 */
public class FightingSpecialPlane extends FightingPlane implements TouchListener {

    private String tag = "FightingSpecialPlane";
    /**
     * Working copy of the remaining seconds. It is reloaded from planeData.duration at the start
     * of each tick, so planeData holds the real value.
     */
    private float duration;
    private GameScene gameScene;
    private SpecialPlaneManager planeManager;
    //僚机
    public Array<WingmanPlane> wingmanArms;
    //环绕单位
    public Array<Plane> orbitArms;

    //特殊机
    private Player.SpecialPlaneData planeData;

    /**
     * Order matters here. loadPlaneData loads planeData before the once-per-second handler that reads
     * it is subscribed. refreshAttack runs after super, so it can retarget the bullets already
     * created there.
     */
    public FightingSpecialPlane(FightingLayer layer, int planeId, String typeName, Vector2 startPos, float duration) {
        super(layer, planeId, typeName, startPos);
        gameScene = (GameScene) PlaneGame.get().getCurrentComponent();
        planeManager = player.specialPlaneManager;
        loadPlaneData();
        createArms();
        registerListeners();
        refreshAttack();
    }

    /**
     * 使用已解锁的最高级飞机的攻击力，并同步到子弹
     */
    public void refreshAttack () {

        // The attack ignores this plane's own id. For example, if maxUnlockPlaneId is 7, attack
        // becomes planeMetas.get(7).attack.
        int maxPlaneId = player.gameData.maxUnlockPlaneId;
        attack = jsonMeta.planeMetas.get(maxPlaneId).attack;
        // Existing bullets carry their own damage, so each one is recalculated to match the new
        // attack.
        for(Bullet bullet : bullets) {
            bullet.recalcDamage(this, attack);
        }
    }

    private void registerListeners() {
        // Both handlers are registered with this plane as owner, so the countdown and the attack
        // refresh run off the player's event bus, not off act.
        player.eventBus.register(GameEvent.player_onSecondTick, this, event -> tickDuration());
        player.eventBus.register(GameEvent.unlock_new_plane, this, event -> refreshAttack());
    }

    void loadPlaneData() {
        // tickDuration reads and writes this planeData object, so it must be set before the tick
        // handler is registered.
        planeData = planeManager.getSpecialPlane(planeId);
        duration = planeData.duration;
        DebugLog.log("初始化时间m_duration",duration,planeData.duration);
    }

    private void tickDuration() {
        duration = planeData.duration;
        // Permanently obtained planes never count down. The event is still posted, so listeners
        // hear from this plane every second either way.
        if (planeData.isObtained) {//永久
            player.eventBus.post(GameEvent.SpeciaPlane_time_changed,planeId);
            return;
        } else {
            // A duration that is already zero or below changes nothing here, but the event below
            // is still posted. Example: starting at 3, ticks store 2, 1, then 0, and the third
            // tick starts the exit.
            if(duration > 0) {
                --duration;
                // Writes the decremented value back, so the next tick reloads the smaller value at
                // its first line.
                planeData.duration = duration;
                if(duration==0) {
                    //触发移动
                    isMoving=false;
                    stopTweens();
                    // The plane slides to y = -200 over 0.5 s. It leaves the battle only after
                    // that move ends.
                    Tween tween = TweenFactory.sequence(new Tween[]{TweenFactory.moveTo(0.5f, getX(), -200), TweenFactory.callback(t -> {
                        layer.removeSpecialPlane(planeId);
                    })});
                    addTween(tween);
                    //触发消失事件
                    planeManager.stopPlaneFighting(planeId);
                }
            }
        }
        player.eventBus.post(GameEvent.SpeciaPlane_time_changed,planeId);
    }


    private void createArms() {
        // With no meta, or no armsType, no escorts are made. Both arrays then stay null, which act
        // and removeBody check for.
        JsonMeta.PlaneMeta meta = jsonMeta.planeMetas.get(planeId);
        if (meta != null) {
            String armsType = meta.armsType;
            IntMap<JsonMeta.ArmsConfig> arms = meta.armsConfigList;
            if (armsType != null) {
                switch (armsType) {
                    // arms1 and arms3 build the same wingman list, and arms2 and arms4 build the
                    // same orbit list. arms5 and unknown types build nothing.
                    case "arms1":
                        wingmanArms = new Array<>();
                        // One escort per IntMap entry, with null entries skipped. Each starts at
                        // this plane's current position, and the entry's deltaX and deltaY give
                        // its offset.
                        for (IntMap.Entry<JsonMeta.ArmsConfig> entry : arms) {
                            if (entry.value != null) {
                                JsonMeta.ArmsConfig armConfig = entry.value;
                                Vector2 startPos = new Vector2(getX(), getY());
                                Vector2 offset = new Vector2(armConfig.deltaX, armConfig.deltaY);
                                //生成僚机
                                WingmanPlane wingman = new WingmanPlane(battleLayer, armConfig.armsId, "wingman", startPos, offset);
                                // Escorts are children of the battle layer, not of this plane.
                                // They do not move with it on their own, so act has to position
                                // them and removeBody has to remove them.
                                battleLayer.addChild(wingman);
                                wingman.setOffset(offset);
                                wingmanArms.add(wingman);
                            }
                        }
                        break;
                    case "arms2"://环绕
                        orbitArms = new Array<>();
                        for (IntMap.Entry<JsonMeta.ArmsConfig> entry : arms) {
                            if (entry.value != null) {
                                JsonMeta.ArmsConfig armConfig = entry.value;
                                Vector2 startPos = new Vector2(getX(), getY());
                                Vector2 offset = new Vector2(armConfig.deltaX, armConfig.deltaY);
                                Plane orbitPlane = new Plane(battleLayer, armConfig.armsId, "wingman", startPos, offset);
                                battleLayer.addChild(orbitPlane);
                                orbitPlane.setOffset(offset);
                                orbitArms.add(orbitPlane);
                            }
                        }
                        break;
                    case "arms3":
                        wingmanArms = new Array<>();
                        for (IntMap.Entry<JsonMeta.ArmsConfig> entry : arms) {
                            if (entry.value != null) {
                                JsonMeta.ArmsConfig armConfig = entry.value;
                                Vector2 startPos = new Vector2(getX(), getY());
                                Vector2 offset = new Vector2(armConfig.deltaX, armConfig.deltaY);
                                //生成僚机
                                WingmanPlane wingman = new WingmanPlane(battleLayer, armConfig.armsId, "wingman", startPos, offset);
                                battleLayer.addChild(wingman);
                                wingman.setOffset(offset);
                                wingmanArms.add(wingman);
                            }
                        }
                        break;
                    case "arms4":
                        orbitArms = new Array<>();
                        for (IntMap.Entry<JsonMeta.ArmsConfig> entry : arms) {
                            if (entry.value != null) {
                                JsonMeta.ArmsConfig armConfig = entry.value;
                                Vector2 startPos = new Vector2(getX(), getY());
                                Vector2 offset = new Vector2(armConfig.deltaX, armConfig.deltaY);
                                Plane orbitPlane = new Plane(battleLayer, armConfig.armsId, "wingman", startPos, offset);
                                battleLayer.addChild(orbitPlane);
                                orbitPlane.setOffset(offset);
                                orbitArms.add(orbitPlane);
                            }
                        }
                        break;
                    case "arms5":
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void removeBody() {
        // Escorts are removed first, then the plane itself through super.
        if (wingmanArms != null) {
            for (WingmanPlane wingman : wingmanArms) {
                if (wingman != null) {
                    wingman.removeBody();
                }
            }
        }
        if (orbitArms != null) {
            for (Plane orbitPlane : orbitArms) {
                if (orbitPlane != null) {
                    orbitPlane.removeBody();
                }
            }
        }
        super.removeBody();
    }

    @Override
    public void act(float delta) {
        // The plane moves first, so the escorts below are placed against its position for this
        // frame.
        super.act(delta);
        if (wingmanArms != null) {
            updateWingmanArms(delta);
        }

        if(orbitArms != null) {
            updateOrbitArms(delta);
        }
    }

    private void updateOrbitArms(float delta) {
        // Stage coordinates are used for orbiting, while wingmen below follow the local x and y.
        Vector2 planePos = getStageOrigin();
        for (int i = 0; i < orbitArms.size; i++) {
            Plane orbitPlane = orbitArms.get(i);
            if (orbitPlane != null) {
                // Each orbit unit shares this plane's current target. With no target, the plane's
                // own origin is passed as the target position.
                orbitPlane.target = target;
                Vector2 targetPos = target != null ? target.getStageOrigin() : planePos;
                // The formation index is 1-based, so the first unit gets 1.
                orbitPlane.setFormation(orbitArms, i + 1);
                orbitPlane.updateFormation(delta, planePos, targetPos);
            }
        }
    }

    private void updateWingmanArms(float delta) {
        // Read once per frame, so every wingman follows the same anchor point.
        float x = getX(), y = getY();
        for (int i = 0; i < wingmanArms.size; i++) {
            WingmanPlane wingman = wingmanArms.get(i);
            if (wingman != null) {
                wingman.setFormationOffset(delta, x, y);
            }
        }
    }
    @Override
    public void tickTarget() {
        super.tickTarget();
    }
}
