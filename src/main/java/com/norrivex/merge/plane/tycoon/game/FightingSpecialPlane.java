package com.norrivex.merge.plane.tycoon.game;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.ui.DebugLog;
import com.ui.TouchListener;
import com.ui.Widget;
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

    private String typeName2 = "FightingSpecialPlane";
    private float duration;
    private GameScene gameData;
    private SpecialPlaneManager planeManager;
    //僚机
    public Array<WingmanPlane> wingmanArms;
    //环绕单位
    public Array<Plane> orbitArms;

    //特殊机
    private Player.SpecialPlaneData planeData;

    /**
     * Order matters here. initSpine loads planeData before the once-per-second handler that reads
     * it is subscribed. hasSuperArmor runs after super, so it can retarget the bullets already
     * created there.
     */
    public FightingSpecialPlane(FightingLayer gl, int ePlaneID, String bulletType, Vector2 startPos, float fireDelay) {
        super(gl, ePlaneID, bulletType, startPos);
        gameData = (GameScene) PlaneGame.get().getCurrentComponent();
        planeManager = player.battleManager;
        initSpine();
        onAnimationEnd();
        applyAttackSpeedBuff();
        hasSuperArmor();
    }

    /**
     * 使用已解锁的最高级飞机的攻击力，并同步到子弹
     */
    public void hasSuperArmor () {

        int maxPlaneId = player.gameData.maxUnlockPlaneId;
        // The attack is replaced by the attack of the highest unlocked plane. It is rerun on every
        // unlock_new_plane, so the special plane follows the newest unlock.
        attack = jsonMeta.planeMetas.get(maxPlaneId).attack;
        for(Bullet bt : bullets) {
            bt.recalcDamage(this, attack);
        }
    }

    private void applyAttackSpeedBuff() {
        // Both handlers are registered with this plane as owner. The first runs once per game
        // second.
        player.eventBus.register(GameEvent.player_onSecondTick, this, event -> isOutOfBounds());
        player.eventBus.register(GameEvent.unlock_new_plane, this, event -> hasSuperArmor());
    }

    void initSpine() {
        planeData = planeManager.getSpecialPlane(planeId);
        duration = planeData.duration;
        DebugLog.log("初始化时间m_duration",duration,planeData.duration);
    }

    private void isOutOfBounds() {
        // duration is reloaded from planeData on every tick, so changes made to planeData
        // elsewhere take effect. Obtained planes never count down, but they still post the time
        // event.
        duration = planeData.duration;
        if (planeData.isObtained) {//永久
            player.eventBus.post(GameEvent.SpeciaPlane_time_changed,planeId);
            return;
        } else {
            if(duration > 0) {
                --duration;
                planeData.duration = duration;
                // The exit runs only on the tick where the decrement lands exactly on 0. For
                // example, 3 goes to 2, 1 and then 0, and the exit runs once. On later ticks
                // duration is not above 0, so they only post the event.
                if(duration==0) {
                    //触发移动
                    isMoving=false;
                    // Earlier tweens are stopped so they cannot fight the exit move.
                    stopTweens();
                    // The plane slides to y = -200 over 0.5 s. It leaves the battle only after
                    // that move ends.
                    Tween tween = TweenFactory.sequence(new Tween[]{TweenFactory.moveTo(0.5f, getX(), -200), TweenFactory.callback(tween3 -> {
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


    private void onAnimationEnd() {
        // A null meta or a null armsType creates no escorts. arms1 and arms3 create wingmen. arms2
        // and arms4 create orbit units. Any other value creates none. Only one of the two lists is
        // ever set.
        JsonMeta.PlaneMeta meta = jsonMeta.planeMetas.get(planeId);
        if (meta != null) {
            String armsId = meta.armsType;
            IntMap<JsonMeta.ArmsConfig> arms = meta.armsConfigList;
            if (armsId != null) {
                switch (armsId) {
                    case "arms1":
                        wingmanArms = new Array<>();
                        // IntMap iteration order is not guaranteed to follow key order, so each
                        // arm's index in the list comes from table order. Null entries are
                        // skipped.
                        for (IntMap.Entry<JsonMeta.ArmsConfig> entry : arms) {
                            if (entry.value != null) {
                                JsonMeta.ArmsConfig armConfig = entry.value;
                                Vector2 startPos = new Vector2(getX(), getY());
                                Vector2 offSet = new Vector2(armConfig.deltaX, armConfig.deltaY);
                                //生成僚机
                                WingmanPlane man = new WingmanPlane(stage5, armConfig.armsId, "wingman", startPos, offSet);
                                stage5.addChild((Widget) man);
                                man.setOffset(offSet);
                                wingmanArms.add(man);
                            }
                        }
                        break;
                    case "arms2"://环绕
                        orbitArms = new Array<>();
                        for (IntMap.Entry<JsonMeta.ArmsConfig> entry : arms) {
                            if (entry.value != null) {
                                JsonMeta.ArmsConfig armConfig = entry.value;
                                Vector2 startPos = new Vector2(getX(), getY());
                                Vector2 offSet = new Vector2(armConfig.deltaX, armConfig.deltaY);
                                Plane man = new Plane(stage5, armConfig.armsId, "wingman", startPos, offSet);
                                stage5.addChild((Widget) man);
                                man.setOffset(offSet);
                                orbitArms.add(man);
                            }
                        }
                        break;
                    case "arms3":
                        wingmanArms = new Array<>();
                        for (IntMap.Entry<JsonMeta.ArmsConfig> entry : arms) {
                            if (entry.value != null) {
                                JsonMeta.ArmsConfig armConfig = entry.value;
                                Vector2 startPos = new Vector2(getX(), getY());
                                Vector2 offSet = new Vector2(armConfig.deltaX, armConfig.deltaY);
                                //生成僚机
                                WingmanPlane man = new WingmanPlane(stage5, armConfig.armsId, "wingman", startPos, offSet);
                                stage5.addChild((Widget) man);
                                man.setOffset(offSet);
                                wingmanArms.add(man);
                            }
                        }
                        break;
                    case "arms4":
                        orbitArms = new Array<>();
                        for (IntMap.Entry<JsonMeta.ArmsConfig> entry : arms) {
                            if (entry.value != null) {
                                JsonMeta.ArmsConfig armConfig = entry.value;
                                Vector2 startPos = new Vector2(getX(), getY());
                                Vector2 offSet = new Vector2(armConfig.deltaX, armConfig.deltaY);
                                Plane man = new Plane(stage5, armConfig.armsId, "wingman", startPos, offSet);
                                stage5.addChild((Widget) man);
                                man.setOffset(offSet);
                                orbitArms.add(man);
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
        // Wingmen remove their bodies before the plane removes its own.
        if (wingmanArms != null) {
            for (WingmanPlane man : wingmanArms) {
                if (man != null) {
                    man.removeBody();
                }
            }
        }
        if (orbitArms != null) {
            for (Plane man : orbitArms) {
                if (man != null) {
                    man.removeBody();
                }
            }
        }
        super.removeBody();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (wingmanArms != null) {
            updateWingmanArms(delta);
        }

        if(orbitArms != null) {
            drift(delta);
        }
    }

    private void drift(float delta) {
        Vector2 planePos = getStageOrigin();
        for (int i = 0; i < orbitArms.size; i++) {
            Plane b = orbitArms.get(i);
            if (b != null) {
                b.target = target;
                // With no target, orbit units aim at the plane's own stage position.
                Vector2 targetPos = target != null ? target.getStageOrigin() : planePos;
                // The formation index is 1-based and follows list order.
                b.setFormation(orbitArms, i + 1);
                b.updateFormation(delta, planePos, targetPos);
            }
        }
    }

    private void updateWingmanArms(float delta) {
        // Wingmen follow the plane's local x and y, while orbit units use its stage origin.
        float x = getX(), y = getY();
        for (int i = 0; i < wingmanArms.size; i++) {
            WingmanPlane man = wingmanArms.get(i);
            if (man != null) {
                man.setFormationOffset(delta, x, y);
            }
        }
    }
    @Override
    public void tickTarget() {
        super.tickTarget();
    }
}
