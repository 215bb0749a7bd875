/*
 * Drives the parking grid and the bottom button bar on top of the player's park data. readJson
 * wires the scene nodes, builds one ParkSlot per plane node and refreshes every view; onAdded then
 * registers event-bus handlers and starts the guide timers. A drag runs through canDrag,
 * onDragStart and onDragDrop, which sends the plane to move, merge, swap, launch or recycle. Each
 * of those asks player.parkManager first and changes the ParkSlot flags and nodes only when the
 * call succeeds. Delayed refreshes and guide checks run on a private ActionQueue that advances
 * only from act.
 */
package com.norrivex.merge.plane.tycoon.game;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;
import com.ui.ActionQueue;
import com.ui.BigInt;
import com.ui.Button;
import com.ui.Widget;
import com.ui.ImageObject;
import com.ui.Label;
import com.ui.DebugLog;
import com.ui.TouchPointer;
import com.fui.tween.EaseType;
import com.fui.tween.TweenFactory;
import com.norrivex.merge.plane.tycoon.PlaneGame;
import com.norrivex.merge.plane.tycoon.GameEvent;
import com.norrivex.merge.plane.tycoon.GameScene;
import com.norrivex.merge.plane.tycoon.JsonMeta;
import com.norrivex.merge.plane.tycoon.Player;
import com.norrivex.merge.plane.tycoon.ResultCode;
import com.norrivex.merge.plane.tycoon.TagHelper;
import com.norrivex.merge.plane.tycoon.data.ParkManager;
import com.norrivex.merge.plane.tycoon.data.ParkingData;

import java.util.Iterator;

import unnamed.FreeGoldDialog;
import unnamed.FreeLimitPopup;
import unnamed.FreeParkAdPopup;
import unnamed.FreeUpgradePlaneDialog;
import unnamed.LanguageDialog;
import unnamed.PlaneUnlockDialog;
import unnamed.RewardDialog;
import unnamed.ShopPopup;
import unnamed.TopLayer;
import unnamed.SpecialPlaneDialog;
import unnamed.SpeedDialog;

/**
 * 停机坪层，15 个停机坪格子的 UI 控制器。
 *
 * 职责：停机坪 UI 渲染、底部功能按钮、速度按钮倒计时、特殊战机按钮、
 * 拖拽命中判定、引导动画管理。
 * 拖拽命中判定：以拖拽节点的包围盒（略微扩大）与各已解锁格子的包围盒求重叠面积，
 * 选面积最大的格子作为命中目标。 */
public class ParkLayer extends Widget {
    final String TAG = "ParkLayer";
    private PlaneGame game;
    private Player player;
    private JsonMeta jsonMeta;
    private TopLayer topLayer;
    private GameScene gameScene;
    private FightingLayer fightingLayer;
    /**
     * Scratch rectangles reused by findDropTarget so a drop allocates no rectangles for the hit
     * test; being static, every ParkLayer instance shares the same two objects.
     */
    static Rectangle dropRect = new Rectangle();
    static Rectangle slotRect = new Rectangle();
    private Widget boxBottom;
    // 停机坪格子数据
    public Array<ParkSlot> parkSlots;
    /**
     * Holds every delayed and periodic callback of this layer (plane refreshes, guide checks,
     * guide auto-hides); its callbacks run only when act calls update, so they follow this
     * widget's frame updates.
     */
    private ActionQueue scheduler = new ActionQueue();
    // 引导
    private Widget oneKeyGuideHand;
    private Widget speedTimeNode;
    private Widget specialIcon;
    private Widget speedGuideHand;
    private ImageObject mergeArrow;
    private Button specialPlane;
    private ImageObject switchArrow;
    public Label goldText;
    private Widget recycleBin;
    private Widget buyGuideHand;
    private Label specialTimeLeft;
    private Label specialTimeRight;
    private ImageObject buyPlaneIcon;
    private Label countdownLeft;
    private Label countdownRight;
    public ImageObject goldTextIcon;
    // 底部UI
    public Widget disBox;
    private Button addDiamond;
    private Button addDiamondBox;
    private Label diamondText;

    private Label planeGoldText;
    public ImageObject goldIcon;
    public Button oneKeyBtn;
    private ImageObject addIcon;
    public Button shopBtn;
    private Button speedBtn;
    private Button plusBtn;
    private Button settingBtn;
    private Label speedMultiplierText;
    private Widget specialTimeNode;

    private ImageObject moveArrow;

    /**
     * 合并指引的候选槽位 */
    private Array<Integer> mergeCandidates = new Array<>();
    /**
     * Compared with the changed slot in onSlotChanged to decide whether switchArrow must go;
     * hideSwitchArrow puts it back to -1.
     */
    private int mergeGuideSlot = -1;
    /**
     * Slot the drag-to-fight arrow starts from; dragging that slot hides the arrow, and
     * hideMoveGuide sets it to -1.
     */
    private int arrowSlot;
    /**
     * Slot tied to the buy guide hand; onSlotChanged disposes the hand when this slot changes, and
     * hideBuyGuide resets it to -1.
     */
    private int guideSlot = -1;

    /**
     * Slot of the plane dropped most recently, set at the start of onDragDrop; mergeSlots uses it
     * to animate the plane back after a failed merge.
     */
    private ParkSlot draggingSlot;
    /**
     * Layer-wide drag lock: set in onDragStart and cleared in onDragDrop, so canDrag refuses a
     * second plane while one is held.
     */
    private boolean dragging = false;

    /**
     * While true, showBuyGuide returns without showing anything; hideBuyGuide clears it.
     */
    private boolean guideLocked;

    public ParkLayer() {
        // stage must be the PlaneGame instance, and parent must be a GameScene with m_fightingLayer,
        // m_topLayer, m_boxBottom and m_specialPlane children.
        game = (PlaneGame) stage;
        player = game.player;
        jsonMeta = (JsonMeta) game.jsonMeta;
        // Creating the array with ParkSlot.class gives it a ParkSlot[] backing store, which is
        // what lets the loops below read parkSlots.items[i] directly.
        parkSlots = new Array<>(ParkSlot.class);
    }

    @Override
    protected void onAdded() {
        // Handlers are registered before the guide timers are scheduled; onRemoved undoes the
        // registration through unregister(this).
        super.onAdded();
        registerEvents();
        // 初始化引导调度定时器
        scheduleGuides();
    }

    private void registerEvents() {
        // Two handlers listen for close_levelUp_dialog: this one refreshes the special plane
        // button, the one further down hides the switch arrow.
        player.eventBus.register(GameEvent.close_levelUp_dialog, this, args -> refreshSpecialPlane());
        // args[0] is the slot index and args[1] the plane level; the plane pops into its slot and
        // the buy button then shows the next plane and price.
        player.eventBus.register(GameEvent.parkLayer_addPlaneToPark, this, args -> {
            placePlane((Integer) args[0], (Integer) args[1]);
            refreshBuyPlane();
        });
        player.eventBus.register(GameEvent.guide_parkLayer_changed, this, args -> refreshFunctionButtons());
        player.eventBus.register(GameEvent.speedBuff_duration_update, this, args -> refreshSpeedCountdown());
        player.eventBus.register(GameEvent.player_speedSystem_changed, this, args -> refreshSpeedButton());
        // A capacity change re-runs slot visibility with the tip flag on, re-checks the buttons
        // and hides the switch arrow 0.4 s later on the scheduler.
        player.eventBus.register(GameEvent.player_parkCount_changed, this, args -> {
            refreshBottomArea(true);
            refreshUnlockButtons();
            scheduler.schedule(0.4f, this::hideSwitchArrow);
        });
        player.eventBus.register(GameEvent.close_levelUp_dialog, this, args -> hideSwitchArrow());
        player.eventBus.register(GameEvent.VideoReward_Plane, this, args -> addRewardPlane((Integer) args[0]));
        player.eventBus.register(GameEvent.SpeciaPlane_time_changed, this, args -> refreshSpecialTimer((Integer) args[0]));
    }

    @Override
    protected void onRemoved() {
        super.onRemoved();
        // 移除所有事件监听
        player.eventBus.unregister(this);
    }

    @Override
    public void readJson(JsonValue json) {
        super.readJson(json);

        // These lookups need the parent already built with these child names; topLayer must be
        // found before initPlaneSlots, which hands it to every plane node.
        gameScene = (GameScene) parent;
        fightingLayer = parent.findChild("m_fightingLayer");
        topLayer = parent.findChild("m_topLayer");
        boxBottom = parent.findChild("m_boxBottom");

        // 底部按钮
        disBox = boxBottom.findChild("m_disbox");
        recycleBin = boxBottom.findChild("m_recycleBin");
        goldText = disBox.findChild("m_goldText");
        goldTextIcon = disBox.findChild("m_goldTextIcon");
        diamondText = disBox.findChild("m_diamondText");
        addDiamond = disBox.findChild("m_addDiamond");
        addIcon = addDiamond.findChild("m_addIcon");
        // addIcon and addDiamondBox start hidden; refreshUnlockButtons shows both once the "shop"
        // function is open.
        addIcon.setVisible(false);
        addDiamondBox = disBox.findChild("m_addDiamondBox");
        addDiamondBox.setVisible(false);

        recycleBin = boxBottom.findChild("m_recycleBin");
        // The recycle bin starts invisible and transparent; refreshUnlockButtons makes it visible
        // but keeps alpha 0, and only showMoveHint fades it in during a drag.
        recycleBin.setAlpha(0);
        recycleBin.setVisible(false);
        oneKeyBtn = boxBottom.findChild("m_oneKeyBtn");
        // Each bottom button starts hidden, and refreshUnlockButtons shows the ones whose function
        // is open at the reached levels.
        oneKeyBtn.setVisible(false);
        shopBtn = boxBottom.findChild("m_shopBtn");
        shopBtn.setVisible(false);
        speedBtn = boxBottom.findChild("m_speedBtn");
        speedBtn.setVisible(false);
        plusBtn = boxBottom.findChild("m_plusBtn");
        plusBtn.setVisible(false);
        settingBtn = boxBottom.findChild("m_settingBtn");
        settingBtn.setVisible(false);

        // 一键购买按钮
        planeGoldText = oneKeyBtn.findChild("m_planeGoldText");
        goldIcon = oneKeyBtn.findChild("m_goldIcon");
        buyPlaneIcon = oneKeyBtn.findChild("m_buyPlaneIcon");

        // 加速模块
        speedMultiplierText = speedBtn.findChild("m_tiple");
        speedTimeNode = speedBtn.findChild("m_SpeedTimeNode");
        countdownLeft = speedTimeNode.findChild("m_countdownLeft");
        countdownRight = speedTimeNode.findChild("m_countdownRight");

        // 特殊战机
        specialPlane = parent.findChild("m_specialPlane");
        specialIcon = specialPlane.findChild("m_specialIcon");

        specialTimeNode = specialPlane.findChild("m_specialTimeNode");
        specialTimeLeft = specialTimeNode.findChild("m_specialTimeLeft");
        specialTimeRight = specialTimeNode.findChild("m_specialTimeRight");

        // 初始化停机坪
        initPlaneSlots();
        bindButtons();
        enableStateUpdate();
        refreshBottomArea(false);
        refreshUnlockButtons();
        refreshBuyPlane();
        refreshSpeedButton();
        refreshSpecialPlane();
    }

    /**
     * 初始化停机坪槽位，从节点层级动态查找。 */
    public void initPlaneSlots() {
        // Expects child nodes named m_p0 up to m_p(maxParkCount - 1); each slot's index equals its
        // position in parkSlots, which getSlot and the drop handling rely on.
        for (int index = 0; index < player.maxParkCount; ++index) {
            var planeName = "m_p" + index;
            var node = (PlaneItemNode) findChild(planeName);
            node.setName(planeName);
            node.setup(index, this, topLayer);
            node.refreshPosition();
            var slot = new ParkSlot();
            slot.plane = node;
            slot.index = index;
            // A new slot starts empty with level -1, and inRange stays false until
            // updateSlotVisibility runs.
            slot.reset();
            parkSlots.add(slot);
        }
    }

    /**
     * 刷新特殊战机按钮。
     * 根据账号等级和解锁状态控制按钮可见性，首次显示时播放弹出动画。 */
    public void refreshSpecialPlane() {
        // The button is hidden below the required account level or while the special plane is
        // disabled. It returns early when the button is already visible, so the pop-up animation
        // plays only when the button goes from hidden to shown. The tween scales from 0 to 1.2 in
        // 0.5 s, settles at 0.7 in another 0.5 s, then sets z-index 0.
        int requiredLevel = game.valueConfig.specialPlane.getAccount_level();
        DebugLog.log("刷新特殊战机按钮", player.specialPlaneManager.isSpecialPlaneEnabled());
        if (player.gameData.maxLevel < requiredLevel) {
            specialPlane.setVisible(false);
        } else {
            if (!player.specialPlaneManager.isSpecialPlaneEnabled()) {
                specialPlane.setVisible(false);
            } else {
                if (specialPlane.isVisible()) {
                    return;
                }
                specialPlane.setVisible(true);
                specialPlane.setScale(0.0f);
                specialPlane.addTween(TweenFactory.sequence(
                        TweenFactory.scaleTo(0.5f, 1.2f, EaseType.BackOut),
                        TweenFactory.scaleTo(0.5f, 0.7f),
                        TweenFactory.callback(tween -> {
                            specialPlane.setZIndex(0);
                        })
                ));
            }
        }
    }

    public void refreshSpecialTimer(int planeId) {
        // The tab shows "info" when there is no data, the plane is already obtained or its
        // duration is not above zero; otherwise it shows "time" with the duration cut to whole
        // seconds, so 125.7 becomes 125 and reads "02" and "05".
        var data = player.specialPlaneManager.getSpecialPlane(planeId);
        if (data == null || data.isObtained || !(data.duration > 0)) {
            specialPlane.layoutData.setValue("tabFree", "info");
            return;
        }
        specialPlane.layoutData.setValue("tabFree", "time");
        int duration = (int) data.duration;
        secondsToText(specialTimeLeft, specialTimeRight, duration);
    }

    public void refreshSpeedCountdown() {
        // At multiplier 1 only the tab is reset to "normal"; otherwise the remaining buff duration
        // is written to the two countdown labels.
        int multiplier = player.getSpeedMultiplier();
        if (multiplier == 1) {
            speedBtn.layoutData.setValue("btnTab", "normal");
            DebugLog.log("AAAA");
        } else {
            int value = player.gameData.speedSystemData.duration;
            secondsToText(countdownLeft, countdownRight, value);
        }
    }

    /**
     * 根据加速倍率更新速度按钮显示。 */
    public void refreshSpeedButton() {
        // At any multiplier above 1 the button switches to the "speedUp" tab, shows the multiplier
        // as text such as "x2" and fills the countdown at once.
        int speedMultiplier = player.getSpeedMultiplier();
        if (speedMultiplier == 1) {
            speedBtn.layoutData.setValue("btnTab", "normal");
        } else {
            speedBtn.layoutData.setValue("btnTab", "speedUp");
            speedMultiplierText.setText("x" + speedMultiplier);
            refreshSpeedCountdown();
        }
    }

    // 以两位数的“分”“秒”显示剩余秒数
    private static void secondsToText(Label minuteText, Label secondText, int totalSeconds) {
        // Minutes are not capped at 59: 605 s gives "10" and "05", and 6000 s gives "100" and
        // "00". Values up to 9 get a leading zero.
        int minutes = totalSeconds / 60;
        minuteText.setText((minutes <= 9 ? "0" : "") + minutes);
        int seconds = totalSeconds % 60;
        secondText.setText((seconds <= 9 ? "0" : "") + seconds);
    }

    public void refreshBuyPlane() {
        // The plane to buy, its gold price and its meta all come from planePurchase; the icon is
        // the meta's stopImg under the common plane folder.
        int planeId = player.planePurchase.getBuyPlaneId();
        BigInt price = player.planePurchase.getGoldPrice(planeId);
        JsonMeta.PlaneMeta planeMeta = player.planePurchase.getPlaneMeta(planeId);
        // 刷新飞机图标
        buyPlaneIcon.applyIcon("space_common/plane/" + planeMeta.stopImg);
        // 刷新金币
        planeGoldText.setText("" + price.toUnit());

        // Centres the price group inside the button by moving goldIcon only: with a 200 wide
        // button, 60 wide text and 40 wide icon, the icon goes to x = (200 - 100) * 0.5 = 50.
        float buttonWidth = oneKeyBtn.getWidth();
        float priceWidth = planeGoldText.getWidth() + goldIcon.getWidth();
        goldIcon.setX((buttonWidth - priceWidth) * 0.5f);
    }

    /**
     * 刷新停机坪格子的解锁范围、底部区域状态和“+”按钮，并延时刷新所有飞机位置。 */
    public void refreshBottomArea(boolean showTip) {
        // 先刷新每个停机坪格子是否在当前可见范围内
        updateSlotVisibility();
        // 当前停机坪数量
        int parkCount = player.parkManager.getParkCapacity();
        // 刷新当前停机坪
        if (layoutData != null) {
            // The "BottomArea" layout value is the capacity as text, e.g. "6"; showTip is passed
            // straight on. Planes are repositioned 0.3 s later through the scheduler.
            layoutData.setValue("BottomArea", String.valueOf(parkCount), showTip);
            scheduler.schedule(0.3f, this::refreshAllPlanes);
            // The plus button shows only while "parkingPlus" is open at a reached level and
            // capacity is below maxParkCount.
            if (hasOpenFun("parkingPlus")) {
                if (parkCount != player.maxParkCount) {
                    plusBtn.setVisible(true);
                } else {
                    plusBtn.setVisible(false);
                }
            } else {
                plusBtn.setVisible(false);
            }
        }
        player.eventBus.post(GameEvent.parkLayer_planeCount_changed);
    }

    public void scheduleSlotRefresh() {
        // After 0.3 s, planes are repositioned and the unlock effect plays on the highest unlocked
        // slot: with capacity 5 that is slot index 4.
        scheduler.schedule(0.3f, () -> {
            refreshAllPlanes();
            int count = player.parkManager.getParkCapacity();
            var slot = parkSlots.items[count - 1];
            if (slot != null) {
                slot.plane.playUnlockEffect();
            }
        });
    }

    /**
     * 刷新每个停机坪格子是否在玩家已解锁的范围内。
     * 停机坪按标记顺序（m_p0 ... m_p14）解锁，当前停机坪数量决定哪些可见。 */
    private void updateSlotVisibility() {
        // Slots unlock as a prefix: slot i is in range when i + 1 <= capacity, so capacity 6 puts
        // slots 0 to 5 in range and the rest out.
        int parkCount = player.parkManager.getParkCapacity();
        for (int i = 0; i < parkSlots.size; i++) {
            var slot = parkSlots.items[i];
            int slotNumber = i + 1;
            if (parkCount >= slotNumber) {
                slot.inRange = true;
            } else {
                slot.inRange = false;
            }
        }
    }

    /**
     * 刷新所有槽位的合并高光状态。
     * 拖拽飞机时调用，与拖拽飞机同等级的其他格子高亮显示。 */
    public void refreshMergeHints(PlaneItemNode plane) {
        // Highlights every other slot whose level equals the dragged plane's selectedIndex and
        // sets all others to normal, which also clears earlier highlights. Empty slots hold level
        // -1 and canDrag refuses selectedIndex -1, so empty slots are never lit.
        for (int i = 0; i < parkSlots.size; i++) {
            ParkSlot slot = parkSlots.items[i];
            if (slot.index != plane.slotIndex && slot.level == plane.selectedIndex) {
                slot.plane.showLightBg();
            } else {
                slot.plane.showNormalBg();
            }
        }
    }

    public void refreshAllSlots() {
        // Called at the end of every drop to put all slot backgrounds back to normal.
        for (int i = 0; i < parkSlots.size; i++) {
            ParkSlot slot = parkSlots.items[i];
            if (slot != null) {
                if (slot.plane != null) {
                    slot.plane.showNormalBg();
                }
            }
        }
    }

    public void refreshAllPlanes() {
        for (int i = 0; i < parkSlots.size; i++) {
            ParkSlot slot = parkSlots.items[i];
            slot.plane.refreshPosition();
        }
    }

    public void refreshFunctionButtons() {
        // Visibility comes first from refreshUnlockButtons, which counts every reached level. The
        // pop-in animations below look only at the current level's openfun, so they play for
        // functions that open at exactly this level. Each one scales from 0 to 1.4 with BackOut,
        // then back to 1.0 over 0.5 s each.
        refreshUnlockButtons();
        var stageMeta = jsonMeta.stageMetas.get(player.getClampedLevel());

        if (stageMeta.openfun.contains("oneKeyBtn")) {
            oneKeyBtn.setZIndex(99);
            oneKeyBtn.setScale(0.0f);
            oneKeyBtn.addTween(TweenFactory.sequence(
                    TweenFactory.scaleTo(0.5f, 1.4f, EaseType.BackOut),
                    TweenFactory.scaleTo(0.5f, 1.0f)
            ));
        }
        if (stageMeta.openfun.contains("speed")) {
            // Opening "speed" also posts guide_speed_start before the button pops in.
            player.eventBus.post(GameEvent.guide_speed_start);
            speedBtn.setZIndex(99);
            speedBtn.setScale(0.0f);
            speedBtn.addTween(TweenFactory.sequence(
                    TweenFactory.scaleTo(0.5f, 1.4f, EaseType.BackOut),
                    TweenFactory.scaleTo(0.5f, 1.0f),
                    TweenFactory.callback(tween -> {

                    })
            ));
        }
        if (stageMeta.openfun.contains("shop")) {
            shopBtn.setZIndex(99);
            shopBtn.setScale(0.0f);
            shopBtn.addTween(TweenFactory.sequence(
                    TweenFactory.scaleTo(0.5f, 1.4f, EaseType.BackOut),
                    TweenFactory.scaleTo(0.5f, 1.0f)
            ));
            // Opening "shop" also fades and scales addIcon in over 0.3 s alongside the shop button
            // animation.
            addIcon.setAlpha(0.0f);
            addIcon.setScale(0.0f);
            addIcon.addTween(TweenFactory.parallel(
                    TweenFactory.scaleTo(0.3f, 1.0f),
                    TweenFactory.fadeTo(0.3f, 1.0f, EaseType.BackOut)
            ));
        }
        if (stageMeta.openfun.contains("setting")) {
            settingBtn.setZIndex(99);
            settingBtn.setScale(0.0f);
            settingBtn.addTween(TweenFactory.sequence(
                    TweenFactory.scaleTo(0.5f, 1.4f, EaseType.BackOut),
                    TweenFactory.scaleTo(0.5f, 1.0f)
            ));
        }
        if (stageMeta.openfun.contains("parkingPlus")) {
            plusBtn.setZIndex(99);
            plusBtn.setScale(0.0f);
            plusBtn.addTween(TweenFactory.sequence(
                    TweenFactory.scaleTo(0.5f, 1.4f, EaseType.BackOut),
                    TweenFactory.scaleTo(0.5f, 1.0f)
            ));
        }
    }

    /**
     * 根据已达等级开放的功能显示底部功能按钮。 */
    public void refreshUnlockButtons() {
        for (int l = 1; l <= player.getClampedLevel(); l++) {
            var levelConfig = jsonMeta.stageMetas.get(l);
            if (levelConfig != null) {
                var openfun = levelConfig.openfun;
            }
        }
        // 刷新快速购买按钮
        if (hasOpenFun("oneKeyBtn")) {
            oneKeyBtn.setVisible(true);
        }
        // 刷新加速按钮
        if (hasOpenFun("speed")) {
            speedBtn.setVisible(true);
        }
        // 刷新商店按钮
        if (hasOpenFun("shop")) {
            // Reaching the "shop" function also sets player.hasStarted; until then, every call
            // resets the FreePlaneVideo ad cooldown instead.
            player.hasStarted = true;
            shopBtn.setVisible(true);
            addIcon.setVisible(true);
            addDiamondBox.setVisible(true);
        } else {
            player.adManager.resetAdsCd(TagHelper.VideoPointType.FreePlaneVideo);
        }
        // 刷新设置按钮
        if (hasOpenFun("setting")) {
            settingBtn.setVisible(true);
        }
        // 回收按钮
        if (hasOpenFun("recycle")) {
            recycleBin.setVisible(true);
            recycleBin.setAlpha(0);
        }
        int parkCount = player.parkManager.getParkCapacity();
        // Same rule as in refreshBottomArea: "parkingPlus" is open and capacity is still below
        // maxParkCount.
        plusBtn.setVisible(hasOpenFun("parkingPlus") && parkCount != player.maxParkCount);
        // 在第三关解锁一键购买
        if (player.getClampedLevel() >= 3) {
            // From clamped level 3 up, the one-key button is shown whether or not any openfun
            // lists it.
            oneKeyBtn.setVisible(true);
        }
    }

    /**
     * 检查指定功能是否在已达等级中已开放。
     * 遍历 1 ~ 当前等级，查找 openfun 字段中包含给定功能键的关卡，返回 true。 */
    public boolean hasOpenFun(String key) {
        // Scans levels 1 to the clamped current level and skips missing metas or openfun lists; a
        // key listed first at level 2 makes this true at level 5 but false at level 1.
        for (int l = 1; l <= player.getClampedLevel(); l++) {
            JsonMeta.StageMeta stageMeta = jsonMeta.stageMetas.get(l);
            if (stageMeta == null || stageMeta.openfun == null) {
                continue;
            }
            if (stageMeta.openfun.contains(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 绑定各按钮的点击事件。
     * 覆盖：一键购买、商店、加速、停机坪+、设置、特殊战机。 */
    public void bindButtons() {
        // Each listener opens its dialog through the stage's current component; the shop, speed,
        // plus and special buttons also send a stats event first.
        oneKeyBtn.addClickListener(button -> {
            onOneKeyBuy();
        });
        // 商店
        shopBtn.addClickListener(button -> {
            ((PlaneGame) stage).tagHelper.statsTracker.logStoreFreePlane(3);
            stage.getCurrentComponent().showDialog(ShopPopup.class);
        });
        //加速
        speedBtn.addClickListener(button -> {
            // 关闭速度按钮指引
            if (speedGuideHand != null) {
                hideSpeedGuide();
            }
            // 记录点击
            TagHelper helper = ((PlaneGame) stage).tagHelper;
            helper.statsTracker.logSpeed(3);
            if (player.gameData.guideData.speed) {
                helper.onSpeedBuffEntryClicked();
            }
            stage.getCurrentComponent().showDialog(SpeedDialog.class);
        });
        // 停机坪+
        plusBtn.addClickListener(button -> {
            // 关闭购买指引
            if (player.guideChecker.buyGuideShown) {
                hideBuyGuide();
            }
            // 上报加停机坪的点击
            game.tagHelper.statsTracker.logFreeSpaceWithCount(3, 1);
            stage.getCurrentComponent().showDialog(FreeParkAdPopup.class, 1);
        });
        // 设置
        settingBtn.addClickListener(button -> {
            stage.getCurrentComponent().showDialog(LanguageDialog.class);
        });

        specialPlane.addClickListener(button -> {
            // 上报特殊按钮点击
            game.tagHelper.statsTracker.logSpecialFighter(3);
            stage.getCurrentComponent().showDialog(SpecialPlaneDialog.class, 10001);
        });
    }

    /**
     * 处理一键购买按钮的逻辑。
     * 1. 停机坪已满、可以升级且允许免费广告时，打开免费升级飞机弹窗。
     * 2. 否则购买飞机放到空停机坪，成功后播放飞入并扣金币提示。
     * 3. 失败时根据原因打开对应的广告弹窗或提示。 */
    public void onOneKeyBuy() {
        // The one-key guide is hidden on every click. With a full park, an upgrade check on the
        // current buy id that succeeds while the free-upgrade ad is allowed opens that dialog and
        // stops here. Otherwise the code goes on to the random buy, which then fails with
        // LackEmptyPark and is handled below.
        hideOneKeyGuide();
        int maxPlane = player.planePurchase.getBuyPlaneId();
        if (player.parkManager.isParkFull()) {
            var result = player.planePurchase.checkUpgrade(maxPlane);
            if (result.isOk() && player.adManager.allowShowFreeUpgradePlaneAd()) {
                // 打开免费广告弹窗
                game.getCurrentComponent().showDialog(FreeUpgradePlaneDialog.class, maxPlane);
                return;
            }
        }
        // The spawn point is the button point converted to stage coordinates, taken before the buy
        // so the new plane flies from the button.
        Vector2 startPos = oneKeyBtn.localToStageCoordinates(0.5f, 0.5f);
        var result = player.parkManager.buyRandomPlane();
        // On success the plane flies into the chosen slot, the button shows the next price, and
        // the cost floats up as a red "-" label in gold units.
        if (result.result.isOk()) {
            spawnPlaneAt(startPos.x, startPos.y, result.slotIndex, result.planeId);
            refreshBuyPlane();
            // 购买飞机成功 (the "BuyPlane_" event; its free-upgrade popup logs 4, 16 and 17)
            game.tagHelper.statsTracker.logFreeUpgradePlane(3);
            gameScene.showFloatLabel("-" + result.cost.toUnit(), 0f, "gold", 0xFF0000);
            player.eventBus.post(GameEvent.guide_oneKeyBtn_end);
        } else {
            DebugLog.log("ParkLayer", "oneKeyBuyPlane Failed: " + result.result);
            // Failures are handled in order. LackEmptyPark opens the free-park popup when that ad
            // is allowed, and GoldNotEnough opens the free-gold dialog when that ad is allowed.
            // Every other case, and a refused ad, ends in the generic result dialog.
            if (result.result == ResultCode.LackEmptyPark) {
                game.tagHelper.statsTracker.logFreeSpaceWithCount(3, 2);
                if (player.adManager.allowShowFreeParkAd()) {
                    game.getCurrentComponent().showDialog(FreeParkAdPopup.class, 2);
                    return;
                }
            }
            if (result.result == ResultCode.GoldNotEnough) {
                // 金币不足,上报事件
                game.tagHelper.statsTracker.logFreeGold(3);
                if (player.adManager.allowShowFreeGoldAd()) {
                    stage.getCurrentComponent().showDialog(FreeGoldDialog.class);
                    return;
                }
            }
            gameScene.showResultDialog(result.result);
        }
    }

    /**
     * Same slot bookkeeping as placePlaneAt, but the plane flies from the given stage point
     * instead of popping in; it always posts the plane count change.
     */
    private void spawnPlaneAt(float startX, float startY, int slotIndex, int planeId) {
        var slot = getSlot(slotIndex);
        if (slot == null)
            return;
        slot.level = planeId;
        slot.markOccupied();
        slot.plane.selectIndex(planeId);
        slot.plane.flyToPoint(startX, startY);
        player.eventBus.post(GameEvent.parkLayer_planeCount_changed);
    }

    void placePlane(int slotIndex, int level) {
        // Used by the parkLayer_addPlaneToPark event and by restoreParkingData; this path pops the
        // plane in and posts the count change.
        placePlaneAt(slotIndex, level, false);
    }

    /**
     * Marks the slot occupied with the given level. With showLine the plane is simply shown and no
     * count event is posted (the reward and upgrade paths); otherwise it pops in and posts
     * parkLayer_planeCount_changed.
     */
    void placePlaneAt(int slotIndex, int planeId, boolean showLine) {
        var slot = getSlot(slotIndex);
        if (slot == null)
            return;
        slot.level = planeId;
        slot.markOccupied();
        slot.plane.selectIndex(planeId);
        if (showLine) {
            slot.plane.showPlane();
        } else {
            slot.plane.playPopIn();
            player.eventBus.post(GameEvent.parkLayer_planeCount_changed);
        }
    }

    void clearSlot(ParkSlot slot) {
        // The slot data is reset before the node's recycle step and node reset run.
        slot.reset();
        slot.plane.onRecycle();
        slot.plane.reset();
    }

    public ParkSlot getSlot(int slotIndex) {
        // Delegates to libGDX Array.get, which throws IndexOutOfBoundsException for an index
        // outside 0 to size - 1 rather than returning null.
        return parkSlots.get(slotIndex);
    }

    @Override
    public void act(float delta) {
        // Drives the scheduler with the frame delta; this is what fires every delayed refresh and
        // guide timer of the layer.
        scheduler.update(delta);
    }

    /**
     * A drag is allowed only for a known slot whose node shows a plane (selectedIndex not -1),
     * while no other drag is under way and the slot is neither moving, busy, merging, dragged nor
     * locked.
     */
    boolean canDrag(PlaneItemNode plane) {
        var slot = getSlot(plane.slotIndex);
        if (slot == null) {
            return false;
        }
        if (plane.selectedIndex == -1) {
            return false;
        }
        if (slot.moving) {
            return false;
        }
        return !dragging && !slot.busy && !slot.merging && !slot.dragged && !slot.locked;
    }

    /**
     * Assumes canDrag has passed. isSlotParked and isSlotIdle test the same conditions, so an
     * occupied plane that is not fighting gets both the recycle bin and the merge highlights,
     * while a fighting plane gets neither.
     */
    void onDragStart(PlaneItemNode plane) {
        // 标记当前槽位正在拖拽
        var slot = getSlot(plane.slotIndex);
        // dragged stays set until onDragDrop, which blocks a second drag of the same slot.
        slot.markDragged();
        dragging = true;
        // 显示回收箱
        if (isSlotParked(plane.slotIndex)) {
            showMoveHint();
        }
        // 显示可合成高亮
        if (isSlotIdle(plane.slotIndex)) {
            refreshMergeHints(plane);
        }
        // 隐藏上阵引导
        if (moveArrow != null && plane.slotIndex == arrowSlot) {
            hideMoveGuide();
        }
        // 隐藏一键购买指引
        if (oneKeyGuideHand != null) {
            hideOneKeyGuide();
        }
        // 隐藏合并指引
        if (mergeArrow != null || mergeCandidates.size > 0) {
            hideMergeGuide();
        }
        // 隐藏加速指引
        if (speedGuideHand != null) {
            hideSpeedGuide();
        }
    }

    /**
     * True only for a known slot that is occupied and not busy.
     */
    private boolean isSlotIdle(int slotIndex) {
        var slot = getSlot(slotIndex);
        if (slot == null) {
            return false;
        }
        if (slot.busy) {
            return false;
        }
        return !slot.empty;
    }

    /**
     * Same test as isSlotIdle: a known slot, not busy, not empty.
     */
    private boolean isSlotParked(int slotIndex) {
        var slot = getSlot(slotIndex);
        if (slot == null) {
            return false;
        }
        if (slot.busy) {
            return false;
        }
        return !slot.empty;
    }

    /**
     * The bin starts 30 above the bottom box's top edge and, in parallel, fades in over 0.2 s and
     * slides over 0.3 s to 85 below that edge: with box height 200 it moves from y 230 to y 115.
     */
    private void showMoveHint() {
        recycleBin.setY(boxBottom.getHeight() + 30f);
        recycleBin.setAlpha(0);
        // 移动到指定位置
        recycleBin.addTween(TweenFactory.parallel(
                TweenFactory.fadeTo(0.2f, 1f),
                TweenFactory.moveTo(0.3f, recycleBin.getX(), boxBottom.getHeight() - 85f)
        ));
    }

    /**
     * Stops the bin tween and makes it transparent; its visible flag is left unchanged.
     */
    public void resetDragHint() {
        recycleBin.stopTweens();
        recycleBin.setAlpha(0f);
    }

    /**
     * 拖拽放下时的分发逻辑。
     * 命中其他已解锁的格子：移动到空位、同等级合并、不同等级交换，否则回到原位。
     * 未命中其他格子：放回自身格子则出战到默认位置；落在战斗区域则在落点出战；
     * 落在回收箱则回收；否则回到原位。 */
    void onDragDrop(int slotIndex, TouchPointer screenPos, ImageObject node) {
        // The drag lock and the dragged flag are cleared before any branch. A failed move,
        // merge or swap still frees the plane for the next drag.
        dragging = false;
        draggingSlot = getSlot(slotIndex);
        draggingSlot.dragged = false;
        // The target slot comes from the dragged node's area overlap, while droppedOnSlot tests
        // the raw touch point against the plane's own slot box; the latter only decides which
        // snap-back animation plays.
        var slot = findDropTarget(slotIndex, screenPos, node);
        boolean droppedOnSlot = isDroppedOnSlot(slotIndex, screenPos);
        // The order of these checks matters. canMoveToEmpty only accepts an empty target, so a move to
        // an empty slot is tried first. Next, a target with the same level merges, and an occupied
        // target with a different level swaps. A dragged plane that is fighting (busy) fails all
        // three and snaps back. findDropTarget only returns unlocked slots, and a drop back onto
        // the plane's own slot falls to the else branch.
        if (slot != null && draggingSlot.index != slot.index && slot.inRange) {
            if (canMoveToEmpty(draggingSlot, slot)) {
                moveToEmptySlot(draggingSlot, slot);
            } else if (isSameLevel(draggingSlot, slot)) {
                mergeSlots(draggingSlot, slot);
            } else if (canSwap(draggingSlot, slot)) {
                switchSlots(draggingSlot, slot);
            } else {
                // animateGhost(false) is used when the release point is over the plane's own slot
                // and animateGhost(true) otherwise, both after the alpha is restored.
                if (droppedOnSlot) {
                    draggingSlot.plane.refreshAlpha();
                    draggingSlot.plane.animateGhost(false);
                } else {
                    draggingSlot.plane.refreshAlpha();
                    draggingSlot.plane.animateGhost(true);
                }
            }
        } else {
            // isOwnSlot is true only when the target is the dragged plane's own slot and that
            // plane is idle. The plane then launches to a fixed point: horizontally centred, 150
            // below the gold text origin.
            if (isOwnSlot(draggingSlot, slot)) { // 放回自身格子，出战到默认位置
                placeNewPlane(draggingSlot, stage.getWidth() * 0.5f, goldText.getStageOrigin().y - 150, true);
            } else if (isInBattleArea(draggingSlot, screenPos)) { // 拖拽到战斗区域
                placeNewPlane(draggingSlot, screenPos.x, screenPos.y, false);
            } else if (isOverRecycleBin(screenPos)) { // 拖拽到回收箱
                recyclePlane(draggingSlot);
            } else if (droppedOnSlot) {
                draggingSlot.plane.refreshAlpha();
                draggingSlot.plane.animateGhost(false);
            } else {
                draggingSlot.plane.refreshAlpha();
                draggingSlot.plane.animateGhost(true);
            }
        }
        // Whatever the branch, the drop ends by hiding the bin and clearing all merge highlights.
        resetDragHint();
        refreshAllSlots();
    }

    /**
     * 判断拖拽槽位的飞机能否移动到目标槽位。
     * 条件：拖拽槽位有飞机、目标槽位为空，且拖拽飞机未出战、未在动画中。 */
    boolean canMoveToEmpty(ParkSlot slotA, ParkSlot slotB) {
        if (slotA == null || slotB == null) {
            return false;
        }
        if (slotA.empty || !slotB.empty) {
            return false;
        }
        if (slotA.level == -1) {
            return false;
        }
        if (slotA.moving) {
            return false;
        }
        return !slotA.busy && !slotA.merging;
    }

    /**
     * 判断两个槽位是否为同等级的飞机（可合并）。
     * 锁定或移动中的槽位不可合并。 */
    boolean isSameLevel(ParkSlot slotA, ParkSlot slotB) {
        if (slotA == null || slotB == null) {
            return false;
        }
        if (slotA.locked || slotB.locked) {
            return false;
        }
        if (slotA.moving || slotB.moving) {
            return false;
        }
        // 相同等级，而且拖拽飞机没有出战
        return slotA.level == slotB.level && slotA.level != -1 && !slotA.busy;
    }

    /**
     * 判断两个槽位是否可以交换。
     * 条件：两个槽位都有飞机，且等级不同，且都是空闲状态。 */
    boolean canSwap(ParkSlot slotA, ParkSlot slotB) {
        if (slotA == null || slotB == null) {
            return false;
        }
        if (slotA.empty || slotB.empty) {
            return false;
        }
        if (slotA.level == -1 || slotB.level == -1) {
            return false;
        }
        if (slotA.merging || slotB.merging) {
            return false;
        }
        if (slotA.locked || slotB.locked) {
            return false;
        }
        if (slotA.moving || slotB.moving) {
            return false;
        }
        // 不同等级，而且都没有出战
        return slotA.level != slotB.level && !slotA.busy && !slotB.busy;
    }

    /**
     * 判断拖拽点是否落在战斗区域（用于上阵）。
     * 条件：槽位有飞机且未在移动，落点在屏幕宽度内且低于金币文本上方 50。 */
    boolean isInBattleArea(ParkSlot slot, TouchPointer touchPos) {
        if (slot == null || slot.level == -1) {
            return false;
        }
        if (slot.moving) {
            return false;
        }
        float groundY = goldText.getStageOrigin().y;
        DebugLog.log("ParkLayer", "groundY = ", groundY);
        return touchPos.x > 0
                && touchPos.x < stage.getWidth()
                && touchPos.y > 0
                && touchPos.y < groundY + 50;
    }

    /**
     * 判断命中的是否为拖拽飞机自身的槽位。 */
    boolean isOwnSlot(ParkSlot slotA, ParkSlot slotB) {
        if (slotA == null || slotA.index == -1) {
            return false;
        }
        if (slotB == null || slotB.index == -1) {
            return false;
        }
        if (slotA.moving) {
            return false;
        }
        if (slotA.empty || slotA.busy || slotA.merging || slotA.locked) {
            return false;
        }
        return slotA.index == slotB.index;
    }

    // 判断是否拖到了回收箱
    boolean isOverRecycleBin(TouchPointer touchPos) {
        // The bin rectangle is taken in the parent's coordinates and tested against the touch
        // position. A new Rectangle is allocated on every call. A hidden bin (recycling not open
        // yet) takes no plane.
        var rect = DebugLog.getWorldRect(new Rectangle(), recycleBin, parent);
        return recycleBin.isVisible() && rect.contains(touchPos.x, touchPos.y);
    }

    /**
     * The data swap runs first; on failure only the result dialog shows. On success slotA takes
     * toPlaneId and slotB fromPlaneId. Both nodes play swapWith, and only slotA's animation has a
     * callback that restores both alphas. Both slots then drop any guide tied to them.
     */
    void switchSlots(ParkSlot slotA, ParkSlot slotB) {
        if (slotA == null || slotB == null) {
            return;
        }
        var result = player.parkManager.swapPlanes(slotA.index, slotB.index);
        if (result.result.isFailed()) {
            DebugLog.log("Parking", "switchEntry failed:" + result.result);
            gameScene.showResultDialog(result.result);
            return;
        }
        slotA.level = result.toPlaneId;
        slotB.level = result.fromPlaneId;
        slotB.plane.selectIndex(result.fromPlaneId);
        slotA.plane.selectIndex(result.toPlaneId);
        slotA.markOccupied();
        slotB.markOccupied();
        slotB.plane.swapWith(slotA.plane, null);
        // 播放交换动画
        slotA.plane.swapWith(slotB.plane, () -> {
            slotB.plane.refreshAlpha();
            slotA.plane.refreshAlpha();
        });
        onSlotChanged(slotB.index);
        onSlotChanged(slotA.index);
    }

    /**
     * slotB copies slotA's level before slotA is reset; doing it afterwards would copy -1. The
     * node animation runs before slotA's node and data are cleared.
     */
    void moveToEmptySlot(ParkSlot slotA, ParkSlot slotB) {
        if (slotA == null || slotB == null) {
            return;
        }
        var result = player.parkManager.moveToEmpty(slotA.index, slotB.index);
        if (result.result.isFailed()) {
            DebugLog.log("ParkLayer", "moveToEmptyPark failed:" + result.result);
            ((GameScene) stage.getCurrentComponent()).showResultDialog(result.result);
            return;
        }
        slotB.level = slotA.level;
        slotB.markOccupied();
        slotB.plane.selectIndex(slotA.level);
        slotB.plane.absorbInto(slotA.plane);
        slotA.plane.reset();
        slotA.reset();
        onSlotChanged(slotA.index);
    }

    /**
     * On a failed merge the dragged plane animates back through draggingSlot, which onDragDrop has
     * set to slotA. On success, merging two level-3 planes gives newPlaneId 4: the target shows
     * level 3 during the launch animation and level 4 after it pops in. merging stays true until
     * markOccupied in the callback, so canDrag refuses the target meanwhile.
     */
    void mergeSlots(ParkSlot slotA, ParkSlot slotB) {
        if (slotA == null || slotB == null) {
            return;
        }
        var result = player.parkManager.mergePlanes(slotA.index, slotB.index);
        if (result.result.isFailed()) {
            DebugLog.log("ParkingLayer", "mergePlane failed:" + result.result);
            ((GameScene) stage.getCurrentComponent()).showResultDialog(result.result);
            draggingSlot.plane.refreshAlpha();
            draggingSlot.plane.animateGhost(true);
            return;
        }
        // 目标飞机正在出战时，移除出战飞机
        if (result.isFighting || slotB.busy) {
            removeFightingPlane(slotB.index);
        }
        clearSlot(slotA);
        slotA.plane.reset();
        slotB.level = result.newPlaneId;
        slotB.merging = true;
        slotB.plane.selectIndex(result.newPlaneId - 1);
        // 合并飞机
        slotB.plane.playLaunch(result.newPlaneId - 1, () -> {
            slotB.markOccupied();
            slotB.plane.selectIndex(result.newPlaneId);
            slotB.plane.playPopIn();
        });
        // 播放新飞机解锁提醒
        if (result.upgraded) {
            DebugLog.log("解锁新飞机的合成提示");
            stage.getCurrentComponent().showDialog(PlaneUnlockDialog.class);
        }
        player.addMerge(1);
        player.eventBus.post(GameEvent.guide_mergePlane_end);
        onSlotChanged(slotA.index);
    }

    /**
     * The ghost and alpha are reset first, so a failed launch still leaves the node looking
     * normal. An empty slot returns before any data call.
     */
    void placeNewPlane(ParkSlot slot, float endX, float endY, boolean sameSlot) {
        slot.plane.animateGhost(false);
        slot.plane.refreshAlpha();
        if (slot.empty) {
            return;
        }
        ResultCode code = player.parkManager.startFighting(slot.index);
        // A failed start stops the launch here; LackBattleCount may offer more battle slots first.
        if (code == ResultCode.LackBattleCount) {
            // 出动失败，出战次数不足
            game.tagHelper.statsTracker.logFreeBattles(3);
            if (player.adManager.allowShowFreeLimitAd()) {
                stage.getCurrentComponent().showDialog(FreeLimitPopup.class);
            } else {
                ((GameScene) stage.getCurrentComponent()).showResultDialog(code);
            }
            return;
        }
        if (code.isFailed()) {
            ((GameScene) stage.getCurrentComponent()).showResultDialog(code);
            return;
        }
        // The slot is marked busy and its launch position saved before any animation. With
        // sameSlot the plane flies there first and moving stays true until it lands, which blocks
        // drags, swaps and merges on it; a drop in the battle area joins the fighting layer at
        // once.
        slot.markBusy();
        player.eventBus.post(GameEvent.guide_dragePlaneFighting_end);
        Vector2 pos = new Vector2(endX, endY);
        // 记录飞机出动的位置
        player.planePurchase.setParkedPosition(slot.index, pos);
        slot.moving = true;
        if (sameSlot) {
            slot.plane.playSpineFly(pos, () -> {
                restoreFightingPlane(slot.index, slot.level, pos);
                slot.moving = false;
            });
        } else {
            restoreFightingPlane(slot.index, slot.level, pos);
            slot.moving = false;
        }
        onSlotChanged(slot.index);

        // forceStageTimer is only raised during the first game session.
        if (player.gameData.enterGameCount == 1) {
            if (!player.forceStageTimer) {
                player.forceStageTimer = true;
            }
        }
    }

    /**
     * Returns quietly for an empty slot or a failed retreat. On success markOccupied clears busy,
     * the node plays its recall animation, and the fighting layer drops the plane for this slot.
     */
    private void removeFightingPlane(int slotIndex) {
        var slot = parkSlots.get(slotIndex);
        if (slot == null) {
            return;
        }
        if (slot.empty) {
            return;
        }
        // 从数据内上阵列表删除
        var result = player.parkManager.retreatPlane(slotIndex);
        if (result.isFailed()) {
            DebugLog.log("ParkLayer", "removeFightingPlane failed:" + result);
            return;
        }
        slot.markOccupied();
        slot.plane.playRecall();
        fightingLayer.removePlane(slotIndex);
    }

    /**
     * Removes the plane from battle only when isSlotFighting is true for its slot; parked planes
     * are left alone.
     */
    void removePlaneAt(PlaneItemNode plane) {
        if (isSlotFighting(plane.slotIndex)) {
            removeFightingPlane(plane.slotIndex);
        }
    }

    /**
     * A plane that is still flying to its battle point (moving) does not count as fighting yet.
     */
    private boolean isSlotFighting(int slotIndex) {
        var slot = parkSlots.get(slotIndex);
        if (slot == null || slot.empty) {
            return false;
        }
        if (slot.moving) {
            return false;
        }
        if (slot.busy) {
            return true;
        }
        return false;
    }

    // 计算拖拽节点与槽位的命中重叠面积，找到最大重叠的槽位作为目标。
    private ParkSlot findDropTarget(int slotIndex, TouchPointer touchPos, ImageObject node) {
        // Picks the drop target by overlap area, not by touch point. Each unlocked slot is a
        // 104×104 box centred on its plane's homePos, so homePos must be in the same coordinate
        // space as the rectangle built from node. The box is tested against the dragged node's
        // rectangle after DebugLog.expandRect. Only a strictly larger overlap replaces the
        // current best, so on a tie the lower slot index wins. maxOverlap starts at 0, so a box
        // that only touches the edge never becomes the target.
        var rect = dropRect;
        // The drop box is built around the node's centre and widened by expandRect before testing.
        // For example, overlaps of 30 × 40 = 1200 with one slot and 50 × 50 = 2500 with another
        // pick the second.
        DebugLog.setRectByNode(rect, node, 0.5f, 0.5f);
        DebugLog.expandRect(rect, 0.3f, 0.3f);
        ParkSlot target = null;
        double maxOverlap = 0;
        for (int i = 0; i < parkSlots.size; ++i) {
            var slot = parkSlots.items[i];
            if (!slot.inRange) {
                continue;
            }
            // 快速检查是否相交
            Vector2 origin = slot.plane.homePos;
            Rectangle slotRect = ParkLayer.slotRect;
            slotRect.set(origin.x - 52, origin.y - 52, 104, 104);
            if (!slotRect.overlaps(rect)) {
                continue;
            }
            // 计算两者的交集面积
            final double overlap = DebugLog.overlapArea(slotRect, rect);
            if (overlap > maxOverlap) {
                target = slot;
                maxOverlap = overlap;
            }
        }
        return target;
    }

    /**
     * 判断拖拽点是否落在拖拽飞机自身槽位的范围内。 */
    private boolean isDroppedOnSlot(int slotIndex, TouchPointer touchPos) {
        for (int i = 0; i < parkSlots.size; ++i) {
            var slot = parkSlots.items[i];
            if (slot.index != slotIndex) {
                continue;
            }
            Vector2 origin = slot.plane.getStageOrigin();
            var rect = new Rectangle(origin.x - 36, origin.y - 36, 78, 78);
            if (rect.contains(touchPos.x, touchPos.y)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 回收指定槽位的飞机，播放金币特效并清空槽位。 */
    private void recyclePlane(ParkSlot slot) {
        var result = player.parkManager.sellPlane(slot.index);
        if (result.isFailed()) {
            DebugLog.log("ParkLayer", "moveToDestory failed:" + result);
            return;
        }
        BigInt value = player.planePurchase.getGoldRefund(slot.level);
        DebugLog.log("是否删除", result, result.isFailed(), value);
        // 加一个金币砸出的特效
        topLayer.addParticleEffect(recycleBin.getStageOrigin(), "GoldExplosion");
        clearSlot(slot);
        onSlotChanged(slot.index);
    }

    /**
     * 从存档恢复停机坪的飞机数据。 */
    public void restoreParkingData() {
        // Slots are refilled by index from the saved parking entries; each placed plane posts a
        // count change. A fighting entry is then also put into the fighting layer at its saved
        // battlePos.
        for (int i = 0; i < parkSlots.size; i++) {
            ParkingData parkingData = player.gameData.parkingData;
            ParkingData.ParkDataEntry entry = parkingData.getParkDataEntry(i);
            if (entry.isEmpty()) {
                continue;
            }
            placePlane(i, entry.planeId);
            if (entry.isFighting()) {
                restoreFightingPlane(i, entry.planeId, entry.battlePos);
            }
        }
    }

    /**
     * 恢复特殊战机数据。 */
    public void restoreSpecialPlanes() {
        // Keys are plane ids stored as strings, so a key that is not a number makes
        // Integer.parseInt throw NumberFormatException. Only planes that are unlocked, fighting
        // and have positive duration rejoin the fighting layer.
        Iterator iterator = player.gameData.specialDataMap.iterator();
        while (iterator.hasNext()) {
            ObjectMap.Entry entry = (ObjectMap.Entry) iterator.next();
            if (entry == null || entry.value == null) {
                continue;
            }
            Player.SpecialPlaneData data = (Player.SpecialPlaneData) entry.value;
            int planeId = Integer.parseInt((String) entry.key);
            if (data.isUnlock && data.isFighting && data.duration > 0) {
                Vector2 iconPos = new Vector2(stage.getWidth() * 0.5f, stage.getWidth() * 0.5f);
                fightingLayer.addSpecialPlane(planeId, iconPos, data.duration);
            }
        }
    }

    /**
     * 把槽位上的飞机加入战斗层并标记为出战。 */
    void restoreFightingPlane(int slotIndex, int level, Vector2 position) {
        var slot = getSlot(slotIndex);
        // The slot is marked fighting before the plane joins the fighting layer. The returned node
        // is kept as the node's fightingPlane.
        slot.markBusy();
        slot.plane.fightingPlane = fightingLayer.addPlane(slotIndex, level, position);
        slot.plane.refreshAlpha();
    }

    @Override
    public void fireMoved() {
        // Whenever this layer moves, every plane node refreshes its position.
        super.fireMoved();
        refreshAllPlanes();
    }

    /**
     * 把奖励的飞机放置到停机坪并打开奖励弹窗。 */
    public ParkManager.AddPlaneResult addRewardPlane(int level) {
        // The plane is added to the data silently. Only on success does the reward dialog open
        // with the slot index and the node show the plane without the pop-in or count event. The
        // result is returned for the caller to check.
        var result = player.parkManager.addPlaneSilently(level);
        if (result.result.isOk()) {
            stage.getCurrentComponent().showDialog(RewardDialog.class, "plane", level, result.slotIndex);
            placePlaneAt(result.slotIndex, level, true);
        }
        return result;
    }

    /**
     * 把升级得到的飞机放进空停机坪，停机坪满时升级一架停放的 planeId 飞机，没有时升级最低的一架更低的飞机（免费升级弹窗自己打开奖励弹窗）。 */
    public ParkManager.AddPlaneResult addUpgradedPlane(int planeId, int level) {
        // Only LackEmptyPark triggers the stand-plane upgrade; any other failure from the first
        // add is returned unchanged and nothing is shown.
        var result = player.parkManager.addPlaneSilently(level);
        if (result.result == ResultCode.LackEmptyPark) {
            result = player.parkManager.upgradeStandPlane(planeId, level);
        }
        if (result.result.isOk()) {
            placePlaneAt(result.slotIndex, level, true);
        }
        return result;
    }

    /**
     * 槽位变化后的回调，移除与该槽位相关的引导。 */
    private void onSlotChanged(int slotIndex) {
        // The buy guide hand is removed only when the changed slot is its guideSlot; the switch
        // arrow only when the slot is mergeGuideSlot.
        if (buyGuideHand != null && guideSlot == slotIndex) {
            buyGuideHand.stopTweens();
            buyGuideHand.dispose();
            buyGuideHand = null;
        }
        if (switchArrow != null) {
            if (mergeGuideSlot == slotIndex) {
                hideSwitchArrow();
            }
        }
    }

    /**
     * 调度所有引导的定时检查。 */
    public void scheduleGuides() {
        // The plus-button guide is scheduled only if capacity is below the maximum when this runs.
        // Each tick it needs canGuideBuy, an idle time and no popup before showBuyGuide.
        int count = player.parkManager.getParkCapacity();
        if (count < player.maxParkCount) {
            scheduler.schedule(1f, () -> {
                if (!player.guideChecker.canGuideBuy()) {
                    return;
                }
                // Integer division truncates, so a difference of 2999 yields 2 and the guide
                // waits, while 3000 yields 3 and it may show; the drag, merge and one-key checks
                // use the same test.
                long passTime = (stage.lastFrameTime - stage.touchHandler.getLastTouchTime()) / 1000;
                if (passTime < 3) {
                    return;
                }
                // popup界面开启的时候不显示指引
                if (stage.getCurrentComponent().isPopupShowing()) {
                    return;
                }
                DebugLog.log("触发点击“+”按钮指引");
                showBuyGuide(plusBtn);
            }, null, -1);
        }
        // 拖动指引
        scheduler.schedule(0.5f, () -> {
            checkDragGuide();
        });
        scheduler.schedule(2f, () -> {
            checkDragGuide();
        }, null, -1);
        // 合并指引
        scheduler.schedule(2f, () -> {
            checkMergeGuide();
        }, null, -1);
        // 一键购买指引
        scheduler.schedule(2f, () -> {
            checkOneKeyGuide();
        }, null, -1);
    }

    /**
     * Unlike the other check methods, this one has no idle-time or popup test; canGuideSpeed alone
     * decides.
     */
    public void checkSpeedGuide() {
        // 判断是否需要显示加速指引
        if (!player.guideChecker.canGuideSpeed()) {
            return;
        }
        long passTime = (stage.lastFrameTime - stage.touchHandler.getLastTouchTime()) / 1000;
        DebugLog.log("触发点击 点击加速按钮");
        // 显示加速的按钮指引
        showSpeedGuide();
    }

    /**
     * 显示速度按钮的引导手图标。 */
    public void showSpeedGuide() {
        // Either an existing hand or the shown flag blocks a second hand. The hand is added as a
        // child at the button's centre and removed after 9 s.
        if (speedGuideHand != null) {
            return;
        }
        if (player.guideChecker.speedGuideShown) {
            return;
        }
        // 设置指引已显示
        player.guideChecker.speedGuideShown = true;
        speedGuideHand = speedBtn.addChildOfType("space_main/img/新手引导/手指动画-右");
        speedGuideHand.setPosition(speedBtn.getWidth() * 0.5f, speedBtn.getHeight() * 0.5f);
        scheduler.schedule(9f, () -> hideSpeedGuide());
    }

    /**
     * 隐藏速度按钮的引导手图标。 */
    public void hideSpeedGuide() {
        // Clearing speedGuideShown lets showSpeedGuide run again on a later call.
        if (speedGuideHand != null) {
            speedGuideHand.dispose();
            speedGuideHand = null;
            player.guideChecker.speedGuideShown = false;
        }
    }

    /**
     * Shown only when canGuideMerge passes, the idle-time test succeeds and no popup is open.
     */
    public void checkMergeGuide() {
        if (!player.guideChecker.canGuideMerge()) {
            return;
        }
        long passTime = (stage.lastFrameTime - stage.touchHandler.getLastTouchTime()) / 1000;
        if (passTime < 3) {
            return;
        }
        // popup界面开启的时候不显示指引
        if (stage.getCurrentComponent().isPopupShowing()) {
            return;
        }
        DebugLog.log("checkMergeGuide");
        // 显示合并指引
        showMergeGuide();
    }

    /**
     * A non-empty candidate list blocks a new guide. When parkManager offers anything but exactly
     * two slots, the list is kept, so later calls keep returning early until hideMergeGuide clears
     * it.
     */
    public void showMergeGuide() {
        if (player.guideChecker.mergeGuideShown) {
            return;
        }
        if (mergeCandidates.size > 0) {
            return;
        }
        // 计算候选
        mergeCandidates = player.parkManager.getSelectableSlots();
        if (mergeCandidates.size != 2) {
            return;
        }
        for (var slotIndex : mergeCandidates) {
            var slot = getSlot(slotIndex);
            slot.plane.showLightBg();
        }
        // 设置指引已显示
        player.guideChecker.mergeGuideShown = true;
        // 候选槽位的位置
        var entryA = getSlot(mergeCandidates.get(0));
        var entryB = getSlot(mergeCandidates.get(1));
        Vector2 posA = entryA.plane.homePos;
        Vector2 posB = entryB.plane.homePos;
        // The arrow starts at (+20, -50) from slot A, fades in while moving near A, pauses, moves
        // to B, pauses, fades out and jumps back. One pass lasts 3.0 s (0.4 + 0.4 + 0.5 + 0.5 +
        // 0.2 + 1.0), and the 9 s hide ends it whatever the repeat count.
        mergeArrow = createArrow();
        mergeArrow.setPosition(posA.x + 20f, posA.y - 50f);
        mergeArrow.setAlpha(0f);
        // 移动动画
        mergeArrow.addTween(TweenFactory.sequence(
                TweenFactory.parallel(
                        TweenFactory.fadeTo(0.2f, 1f),
                        TweenFactory.moveTo(0.4f, posA.x - 5, posA.y - 5)
                ),
                TweenFactory.delay(0.4f),
                TweenFactory.moveTo(0.5f, posB.x, posB.y),
                TweenFactory.delay(0.5f),
                TweenFactory.fadeTo(0.2f, 0f),
                TweenFactory.callback(() -> {
                    mergeArrow.setPosition(posA.x + 20f, posA.y - 50f);
                }),
                TweenFactory.delay(1f))
        ).setRepeat(3);
        scheduler.schedule(9f, () -> hideMergeGuide());
    }

    /**
     * The candidate list is cleared even when no arrow exists, which unblocks showMergeGuide.
     */
    public void hideMergeGuide() {
        if (mergeArrow != null) {
            mergeArrow.stopTweens();
            mergeArrow.dispose();
            mergeArrow = null;
            player.guideChecker.mergeGuideShown = false;
        }
        if (mergeCandidates.size > 0) {
            mergeCandidates.clear();
        }
    }

    /**
     * Removes every guide this layer can show; each hide method returns quietly when its guide is
     * absent.
     */
    public void resetGuides() {
        hideBuyGuide();
        hideMoveGuide();
        hideMergeGuide();
        hideSwitchArrow();
        hideOneKeyGuide();
        hideSpeedGuide();
    }


    /**
     * Shown only when canGuideFighting passes, the idle-time test succeeds and no popup is open.
     */
    public void checkDragGuide() {
        if (!player.guideChecker.canGuideFighting()) {
            return;
        }
        long passTime = (stage.lastFrameTime - stage.touchHandler.getLastTouchTime()) / 1000;
        if (passTime < 3) {
            return;
        }
        // popup界面开启的时候不显示指引
        if (stage.getCurrentComponent().isPopupShowing()) {
            return;
        }
        DebugLog.log("拖动去战斗指引");
        // 显示上阵指引
        showDragGuide();
    }

    /**
     * 显示把飞机拖去上阵的指引箭头。 */
    public void showDragGuide() {
        // Needs a slot from findHighestStandSlot and no arrow already shown. The free-limit and
        // public cooldowns are reset and the fighting cooldown started before the arrow appears.
        int slotIndex = player.parkManager.findHighestStandSlot();
        if (slotIndex == -1) {
            return;
        }
        if (player.guideChecker.moveGuideShown) {
            return;
        }
        if (moveArrow != null) {
            return;
        }
        // 重置指引的时间统计
        player.resetFreeLimitCd();
        player.resetPublicCd();
        player.startFightingCd();
        moveArrow = createArrow();
        arrowSlot = slotIndex;
        // 设置指引已显示
        player.guideChecker.moveGuideShown = true;
        var entryA = getSlot(arrowSlot);
        Vector2 posA = entryA.plane.homePos;
        // The arrow runs from the slot's homePos to a fixed point at half the game width and y
        // 300, on the same 3.0 s cycle as the merge arrow.
        Vector2 worldPos = new Vector2(game.getWidth() * 0.5f, 300);
        // 设置初始位置
        moveArrow.setPosition(posA.x + 20f, posA.y - 50f);
        moveArrow.setAlpha(0f);
        moveArrow.addTween(TweenFactory.sequence(
                TweenFactory.parallel(
                        TweenFactory.fadeTo(0.2f, 1f),
                        TweenFactory.moveTo(0.4f, posA.x - 5, posA.y - 5)
                ),
                TweenFactory.delay(0.4f),
                TweenFactory.moveTo(0.5f, worldPos.x, worldPos.y),
                TweenFactory.delay(0.5f),
                TweenFactory.fadeTo(0.2f, 0f),
                TweenFactory.callback(() -> {
                    moveArrow.setPosition(posA.x + 20f, posA.y - 50f);
                }),
                TweenFactory.delay(1f))
        ).setRepeat(3);
        scheduler.schedule(9f, () -> hideMoveGuide());
    }

    /**
     * 移除上阵指引箭头。 */
    public void hideMoveGuide() {
        // Resets arrowSlot to -1 and clears moveGuideShown so the guide can appear again.
        if (moveArrow != null) {
            moveArrow.stopTweens();
            moveArrow.dispose();
            moveArrow = null;
            arrowSlot = -1;
            player.guideChecker.moveGuideShown = false;
            DebugLog.log("移除上阵引导");
        }
    }

    /**
     * Shown only when canGuideOneKey passes, the idle-time test succeeds and no popup is open.
     */
    public void checkOneKeyGuide() {
        // 判断是否需要显示一键购买指引
        if (!player.guideChecker.canGuideOneKey()) {
            return;
        }
        long passTime = (stage.lastFrameTime - stage.touchHandler.getLastTouchTime()) / 1000;
        if (passTime < 3) {
            return;
        }
        // popup界面开启的时候不显示指引
        if (stage.getCurrentComponent().isPopupShowing()) {
            return;
        }
        DebugLog.log("触发点击 一键购买");
        // 显示一键购买的按钮指引
        showOneKeyGuide();
    }

    /**
     * 显示一键购买按钮的引导手图标。 */
    public void showOneKeyGuide() {
        // The one-key buy cooldown starts when the hand appears; the hand is removed after 9 s or
        // when a drag or click hides it.
        if (oneKeyGuideHand != null) {
            return;
        }
        if (player.guideChecker.oneKeyGuideShown) {
            return;
        }
        // 记录一键购买的起始时间
        player.startOneKeyBuyCd();
        // 设置指引已显示
        player.guideChecker.oneKeyGuideShown = true;
        // oneKeyGuideHand holds the hand on the one-key button. The hand shown by showBuyGuide is
        // held in buyGuideHand.
        oneKeyGuideHand = oneKeyBtn.addChildOfType("space_main/img/新手引导/手指动画-右");
        oneKeyGuideHand.setPosition(oneKeyBtn.getWidth() * 0.5f, oneKeyBtn.getHeight() * 0.5f);
        scheduler.schedule(9f, () -> hideOneKeyGuide());
    }

    public void hideOneKeyGuide() {
        if (oneKeyGuideHand != null) {
            oneKeyGuideHand.dispose();
            oneKeyGuideHand = null;
            player.guideChecker.oneKeyGuideShown = false;
        }
    }

    /**
     * The 10 s timer captures this hand in a local, so it disposes this hand and clears
     * buyGuideHand and buyGuideShown when it fires.
     */
    public void showBuyGuide(Widget widget) {
        if (guideLocked) {
            return;
        }
        if (player.guideChecker.buyGuideShown) {
            return;
        }
        player.resetFreeParkCd();
        player.resetPublicCd();
        player.guideChecker.buyGuideShown = true;
        var hand = widget.addChildOfType("space_main/img/新手引导/手指动画-右");
        buyGuideHand = hand;
        hand.setPosition(widget.getWidth() * 0.5f, widget.getHeight() * 0.5f);
        scheduler.schedule(10f, () -> {
            hand.dispose();
            buyGuideHand = null;
            player.guideChecker.buyGuideShown = false;
        });
    }

    /**
     * Only acts while a buy hand exists; it also clears guideSlot and guideLocked.
     */
    private void hideBuyGuide() {
        if (buyGuideHand != null) {
            buyGuideHand.dispose();
            buyGuideHand = null;
            guideSlot = -1;
            player.guideChecker.buyGuideShown = false;
            guideLocked = false;
        }
    }

    /**
     * 创建"手指箭头"引导图标，并添加到顶层节点。 */
    public ImageObject createArrow() {
        // The arrow is half scale and lives on the top layer; the caller keeps the reference and
        // must dispose it.
        ImageObject handImg = new ImageObject("space_main/img/手指箭头");
        handImg.setScale(0.5f);
        topLayer.addTopNode(handImg);
        return handImg;
    }

    /**
     * Also resets mergeGuideSlot to -1 so onSlotChanged stops matching it.
     */
    public void hideSwitchArrow() {
        if (switchArrow != null) {
            switchArrow.stopTweens();
            switchArrow.dispose();
            switchArrow = null;
            mergeGuideSlot = -1;
        }
    }

    /**
     * The state of one parking slot. canDrag requires busy, merging, dragged, locked and
     * moving all to be false. Neither reset nor markOccupied touches moving, inRange or index.
     */
    public class ParkSlot {
        boolean moving;              // 正在飞往战斗位置
        public PlaneItemNode plane;  // 对应的节点
        /**
         * -1 marks "no plane"; canMoveToEmpty, isSameLevel, canSwap and isInBattleArea all reject
         * it.
         */
        int level;                   // 当前飞机等级
        boolean empty = true;        // 槽位上没有飞机
        boolean inRange;             // 已解锁的格子
        /**
         * reset and markOccupied always set this opposite to empty.
         */
        boolean occupied;            // 有飞机
        int index;                   // 固定位置，停机坪编号
        boolean busy;                // 飞机已出战
        /**
         * A locked slot cannot be dragged, merged, swapped or launched from its own slot.
         */
        boolean locked;
        boolean dragged;             // 正在被拖拽
        boolean merging;             // 合成动画中

        void reset() {
            // Clears every plane-related flag and sets level to the -1 "no plane" value.
            level = -1;
            empty = true;
            occupied = false;
            merging = false;
            dragged = false;
            busy = false;
            locked = false;
        }

        /**
         * A parked, idle plane: this also clears busy, merging, dragged and locked.
         */
        void markOccupied() {
            empty = false;
            occupied = true;
            merging = false;
            dragged = false;
            busy = false;
            locked = false;
        }

        void markDragged() {
            // Only sets the flag; onDragDrop clears it directly, and reset or markOccupied also
            // clear it.
            dragged = true;
        }

        void markBusy() {
            // Only sets the flag; markOccupied (after a recall) or reset clears it.
            busy = true;
        }
    }
}
