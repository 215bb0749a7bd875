/*
 * Spawns one collectible buff box at a time on a countdown that runs only once the player's level
 * reaches the configured account level, and makes every few boxes a super box. tick drives the
 * countdown and spawns a box when it reaches zero, no box is active and no popup is open.
 * removeActiveBox collects the box and restarts the countdown. One hidden widget per BuffType is
 * kept, and updateBoxes stacks the widgets of buffs with time left down the right edge. The
 * level-up dialog close and buff change events arrive through the player's event bus until detach.
 */
package com.norrivex.merge.plane.tycoon.game;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.OrderedMap;
import com.ui.DebugLog;
import com.fui.tween.EaseType;
import com.fui.tween.TweenFactory;
import com.norrivex.merge.plane.tycoon.GameEvent;
import com.norrivex.merge.plane.tycoon.PlaneGame;
import com.norrivex.merge.plane.tycoon.GameScene;
import com.norrivex.merge.plane.tycoon.Player;

import unnamed.BuffBoxWidget;

public class BuffBoxManager {
    private final String tag = "BuffBoxManager";

    private GameScene gameScene;
    private Player player;
    private PlaneGame game;

    // 多层宝箱浮窗
    OrderedMap<String, BuffBoxWidget> boxes = new OrderedMap<>();

    /**
     * Non-null while a box is on screen; it blocks both the countdown spawn and spawnBox.
     */
    public BuffBox activeBox = null;
    private int boxCountdown;     // 下次生成宝箱的简易倒计时（普通宝箱）
    private int superBoxCountdown;// 距下次高级宝箱的剩余宝箱数
    private float boxX;           // 小窗统一的横坐标
    private float topY;           // 小窗的初始纵坐标

    /**
     * 构造函数传入GameScene，间接获得Player和GameApp
     */
    public BuffBoxManager(GameScene gameScene) {
        this.gameScene = gameScene;
        this.player = ((PlaneGame) gameScene.stage).player;
        this.game = player.game;
        this.boxCountdown = game.valueConfig.buffBox.getBUFF_interval_length();
        this.superBoxCountdown = game.valueConfig.buffBox.getAdvancedBUFF_interval_number();
        this.topY = gameScene.parkLayer.getStageOrigin().y;
        // 首次布局
        layout();
        // Widgets are created after layout so boxX is already set; the updateBoxes run inside
        // layout finds no widgets yet and changes nothing.
        createBoxWidgets();
        registerListeners();
    }

    // 创建宝箱小窗口
    private void createBoxWidgets() {
        for (BuffType buff : BuffType.values()) {
            // Widgets are keyed by the enum name, which must match the keys of buffBoxDataMap for
            // updateBoxes and setVisible to find them.
            BuffBoxWidget widget = new BuffBoxWidget(buff.toString());
            widget.setVisible(false);
            gameScene.topLayer.addChild(widget);
            widget.setPosition(boxX, topY - 80f);
            boxes.put(buff.toString(), widget);
        }
        updateBoxes();
    }

    private void registerListeners() {
        player.eventBus.register(GameEvent.close_levelUp_dialog, this, (args) -> {
            // Fires only on the level-up that makes maxLevel equal the account level, and spawnBox
            // here ignores boxCountdown. Raising a zero super countdown to 1 keeps this first box
            // normal, and its decrement in spawnBox makes the next box super.
            if (player.gameData.maxLevel == game.valueConfig.buffBox.getAccount_level()) {
                if (superBoxCountdown == 0) {
                    superBoxCountdown = 1;// 达到BufferBox激活等级关闭弹窗生成一个普通宝箱
                }
                spawnBox();
            }
        });
        player.eventBus.register(GameEvent.buffBox_changed, this, (args) -> {
            updateBoxes();
        });
    }

    public void detach() {
        // Drops every handler registered with this object as owner.
        player.eventBus.unregister(this);
    }

    // ============================
    // 宝箱小窗口布局（纵向依次排开）
    // ============================
    public void updateBoxes() {
        int offset = 0;
        // Stacking follows the map's iteration order: with two buffs active, the first tweens to
        // topY - 80 and the second to topY - 150. While paused, every widget is hidden.
        for (ObjectMap.Entry<String, Player.BuffBoxData> entry : player.gameData.buffBoxDataMap) {
            BuffBoxWidget widget = boxes.get(entry.key);
            if (widget == null) {
                continue;
            }
            widget.setX(boxX);

            if (entry.value.duration > 0 && !player.isPaused) {
                widget.setVisible(true);
                float targetY = topY - 80f - offset * 70;
                widget.addTween(TweenFactory.moveTo(0.5f, boxX, targetY, EaseType.SineIn));
                offset++;
            } else {
                widget.setVisible(false);
            }
        }
    }

    // Shows the widgets of the active buffs again, or hides them all (the HUD hides them during a level up).
    public void setVisible(boolean visible) {
        for (ObjectMap.Entry<String, Player.BuffBoxData> entry : player.gameData.buffBoxDataMap) {
            BuffBoxWidget widget = boxes.get(entry.key);
            if (widget != null) {
                widget.setVisible(visible && entry.value.duration > 0);
            }
        }
    }

    // 心跳：只在“无激活宝箱”时倒计时决定是否生成
    public void tick() {
        // Counting waits until the level threshold is met and stops at zero. It stays at zero
        // while a box is active or a popup blocks spawning, so the spawn check below repeats on
        // each tick.
        boolean canCountDown = boxCountdown > 0 &
                player.getClampedLevel() >= game.valueConfig.buffBox.getAccount_level();
        if (canCountDown) {
            boxCountdown--;
        }
        if (boxCountdown <= 0 && activeBox == null) {
            maybeSpawnBox();
        }
        // 刷新小窗
        for (ObjectMap.Entry<String, BuffBoxWidget> entry : boxes) {
            // updateCountdown runs on every widget each tick, visible or not.
            entry.value.updateCountdown();
        }
    }

    // 检查是否需要生成宝箱
    private void maybeSpawnBox() {
        // An open popup postpones the spawn; boxCountdown stays at zero, so the next tick tries
        // again.
        if (player.game.getCurrentComponent().isPopupShowing()) {
            return;
        }
        if (player.getClampedLevel() >= game.valueConfig.buffBox.getAccount_level() &&
                activeBox == null &&
                boxCountdown <= 0)
        {
            spawnBox();
        }
    }

    public void spawnBox() {
        // A paused game or an existing box makes this call do nothing, and the super countdown is
        // then left unchanged.
        if (player.isPaused) {
            return;
        }
        if (activeBox != null) {return;}
        BuffType randomType = pickBuffType();
        boolean isSuperBuff = false;
        // A box is super only when the countdown is exactly zero.
        if (superBoxCountdown == 0) {isSuperBuff = true;}
        DebugLog.log(tag, "创建盒子，isSuperBuff = ", isSuperBuff);
        activeBox = new BuffBox(this, randomType, isSuperBuff);
        gameScene.topLayer.addChild(activeBox);
        // A random spot 20 px inside the left and right screen edges, and 150 to 250 vertically.
        Vector2 initPos = new Vector2(MathUtils.random(20f, game.getWidth() - 20f), MathUtils.random(150, 250));
        activeBox.setPositionFrom(initPos);
        // With an interval of 3, the countdown goes 3, 2, 1, 0 over four boxes. The fourth box is
        // super, and its decrement to -1 makes resetSuperCountdown restore 3.
        superBoxCountdown--;
        resetSuperCountdown();
        game.tagHelper.statsTracker.setRandomBuff(1, randomType.ordinal(), isSuperBuff);
    }

    // 重置高级宝箱读条
    private void resetSuperCountdown() {
        if (superBoxCountdown < 0) {
            superBoxCountdown = game.valueConfig.buffBox.getAdvancedBUFF_interval_number();
        }
    }

    /**
     * 移除当前活动宝箱
     */
    public void removeActiveBox() {
        if (activeBox != null) {
            // The box is collected before the reference is cleared; the interval restarts only
            // here, so the next box cannot come before this one is gone.
            activeBox.collect();
            activeBox = null;
            resetCountdown();
        }
    }

    private void resetCountdown() {
        boxCountdown = game.valueConfig.buffBox.getBUFF_interval_length();
    }

    // 随机选择BUFF类型
    private BuffType pickBuffType() {
        // 读取配置里的权重
        int wDouble = game.valueConfig.buffBox.getIncome_weights();
        int wPower = game.valueConfig.buffBox.getFirepower_weights();
        int wArmor = game.valueConfig.buffBox.getArms_weights();

        // Keys are the enum ordinals 0 to 2, so map.get(i) below reads the weight of ordinal i.
        OrderedMap<Integer, Integer> map = new OrderedMap<>();
        map.put(BuffType.DoubleRevenue.ordinal(), wDouble);
        map.put(BuffType.PowerUp.ordinal(), wPower);
        map.put(BuffType.SuperArmor.ordinal(), wArmor);

        // 计算总权重
        int total = 0;
        for (ObjectMap.Entry<Integer, Integer> e : map) {
            total += e.value;
        }

        // Cumulative pick: weights 5, 3 and 2 give a total of 10, and a pick of 1-5 selects
        // DoubleRevenue, 6-8 PowerUp and 9-10 SuperArmor.
        int pick = MathUtils.random(1, total);
        int idx = 0;
        int sum = 0;

        for (int i = 0; i < map.size; i++) {
            sum += map.get(i);
            if (sum >= pick) {
                idx = i;
                break;
            }
        }
        BuffType[] values = BuffType.values();
        for (BuffType buff : values) {
            if (buff.ordinal() == idx) {
                return buff;
            }
        }
        return BuffType.DoubleRevenue;
    }


    public void onResize() {
        layout();
    }

    private void layout() {
        DebugLog.log("onXY Change");
        // Widgets sit 40 px in from the right edge; the stage origin is read again so a resize
        // picks up its new value.
        this.boxX = game.getWidth() - 40f;
        this.topY = gameScene.parkLayer.getStageOrigin().y;
        updateBoxes();// 重新定位小窗
    }

    // ============================
    // 宝箱类别（BUFF 类型）
    // ============================
    public enum BuffType {
        DoubleRevenue,
        PowerUp,
        SuperArmor
    }
}
