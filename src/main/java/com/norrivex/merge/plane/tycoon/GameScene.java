/*
 * Runs the main play screen of the plane game, on top of a game stage that must be a PlaneGame.
 * readJson binds HUD widgets by their design names, and onAdded then registers the back-key
 * handler and the player event-bus subscriptions, starts per-frame updates, restores parked planes
 * and refreshes every HUD readout. Player events drive the refresh methods, while the level-up and
 * level-failed paths hide and show the HUD and animate the level-number and tag widgets by
 * rotating the levelNodes and tagNodes arrays. The scene timer, advanced in act, runs delayed work
 * such as coin bursts on topLayer and floating value labels.
 */
package com.norrivex.merge.plane.tycoon;

import static com.fui.tween.TweenFactory.curveTo;
import static com.fui.tween.TweenFactory.delay;
import static com.fui.tween.TweenFactory.delayCall;
import static com.fui.tween.TweenFactory.fadeTo;
import static com.fui.tween.TweenFactory.fillTo;
import static com.fui.tween.TweenFactory.jumpTo;
import static com.fui.tween.TweenFactory.moveBy;
import com.fui.tween.TweenFactory;
import static com.fui.tween.TweenFactory.parallel;
import static com.fui.tween.TweenFactory.remove;
import static com.fui.tween.TweenFactory.callback;
import static com.fui.tween.TweenFactory.scaleTo;
import static com.fui.tween.TweenFactory.sequence;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.JsonValue;
import com.ui.ActionQueue;
import com.ui.BigInt;
import com.ui.Button;
import com.ui.DebugLog;
import com.ui.DrawContext;
import com.ui.ImageObject;
import com.ui.Label;
import com.ui.ParticleEffect;
import com.ui.ProgressBar;
import com.ui.MotionStreak;
import com.ui.UiComponent;
import com.ui.UiRoot;
import com.ui.Widget;
import com.fui.tween.EaseType;
import com.fui.tween.Tween;
import com.norrivex.merge.plane.tycoon.game.BuffBoxManager;
import com.norrivex.merge.plane.tycoon.game.ParkLayer;
import com.norrivex.merge.plane.tycoon.game.FightingLayer;

import unnamed.ExitDialog;
import unnamed.GuideLayer;
import unnamed.OfflineRewardDialog;
import unnamed.CommonPromptPanel;
import unnamed.BuffTipDialog;
import unnamed.SpeedDialog;
import unnamed.TopLayer;
import unnamed.EvaluateDialog;
import unnamed.RewardDialog;
import unnamed.LevelUpDialog;
import unnamed.ResultDialog;

/**
 * 游戏主场景。
 *
 * <p>装载战斗层、停车层、顶层与引导层，管理 HUD（金币、钻石、关卡、Boss 信息等），
 * 并订阅 {@link GameEvent} 刷新界面。
 */
public class GameScene extends UiComponent {

    // ================================================================
    // ============== 底层 UI 句柄（从动画图检入） ===================
    // ================================================================

    /** 资源栏 —— 金币、钻石、限定数显示。 */
    public Widget resourceBox;

    /** 金币文本。 */
    public Label goldText;

    /** 钻石文本。 */
    public Label diamondText;

    /** 限定数星星显示。 */
    private Widget limitNode;
    /**
     * Shows "fighting/total" as written by refreshStars.
     */
    public Label countText;

    /** Boss 信息盒（HP / 剩余时间）。 */
    public Widget bossInfoNode;

    /** 关卡信息组件。 */
    public Widget levelComponent;

    // ================================================================
    // ============== 三大战场层 ===================================
    // ================================================================

    /** 战斗层。 */
    public FightingLayer fightingLayer;

    /** 停车层（拖拽飞机安放位置）。 */
    public ParkLayer parkLayer;

    /** 顶层，用于飘字与飞行金币。 */
    public TopLayer topLayer;

    /** 引导层。 */
    public GuideLayer guideLayer;

    /** buff 盒子管理器。 */
    public BuffBoxManager buffBoxManager;

    // ================================================================
    // ============== 内部状态 ===================================
    // ================================================================

    private final String sceneName = "GameScene";

    /** 游戏实例。 */
    protected PlaneGame game;

    /** 玩家 model。 */
    private Player player;

    /** JSON 配置。 */
    private JsonMeta meta;

    /** 与设计图节点 {@code m_boxBottom} 对应。 */
    private Widget boxBottom;

    /** 倍速特效。 */
    private ParticleEffect speedParticle;

    /** 当前关卡所在地图的 id，用于 updateBackground 比较。 */
    private int currentSceneId;

    /** 主场景 timer。 */
    public ActionQueue timer = new ActionQueue();

    /** 第一个滚动中景。 */
    private ImageObject midBg1;

    /** 第二个滚动中景。 */
    private ImageObject midBg2;

    /** 中景的移动速度。*/
    private float backgroundScrollSpeed;

    /** 当前场景粒子。 */
    private ParticleEffect sceneParticle;

    /** 当前关卡 level node */
    private Widget levelNode;
    /**
     * Slots 0 to 2 hold the previous, current and next level numbers, and slot 3 is a hidden
     * spare. advanceLevelNodes and retreatLevelNodes rotate the array once their animations end,
     * so an index always names a screen slot, not a fixed widget.
     */
    private Widget[] levelNodes = new Widget[4];
    /**
     * Read once in readJson. act wraps a midground to minus its height once its y reaches this
     * height.
     */
    private float midBg1Height;
    private float midBg2Height;

    /** 关卡标签节点 */
    private Widget[] tagNodes = new Widget[3];
      /**
       * Home x of slots 0 to 2 and the shared slot y, captured once by cacheLevelNodes. Slot moves
       * target these values rather than the nodes' current positions, so a rotated node lands
       * exactly on its slot's original spot.
       */
      private float node1X;
      private float node2X;
      private float node0X;
      private float node0Y;

       /**
        * Replaced in readJson and fireMoved by levelNode's stage origin. The move-in and move-out
        * tweens use it as their base point.
        */
       private Vector2 levelNodePosition = new Vector2(stage.getWidth() * 0.5f, 50f);


    // ================================================================
    // ============== 关卡 HUD 与 Boss 信息 ===================================
    // ================================================================

    /** 特殊飞机按钮 */
    private Button specialPlane;
    /**
     * Together with the fields below, these level HUD widgets are hidden by hideHud and shown
     * again by showHud.
     */
    private Widget stageTimeBg;
    private Label stageTimeText;
    private Label remainHpText;
    private Label remainText;
    private ProgressBar stageHpBar;

    /** Boss 血条与剩余时间。 */
    private ProgressBar bossHpBar;
    /**
     * Filled each frame during a boss battle with remainingTime divided by limitTime.
     */
    private ProgressBar bossTimeBar;
    private Label bossTimeText;

    // ================================================================
    // ============== 构造 ===================================
    // ================================================================

    public GameScene() {
        // The cast requires the stage to be a PlaneGame. Any other stage type throws
        // ClassCastException here.
        game = (PlaneGame) stage;
        player = game.player;
        meta = (JsonMeta) game.jsonMeta;

        refreshLanguage();

        // 注册返回键监听（键码 4 与 Escape）
        backKeyListener = keycode -> {
            // libGDX key codes: 4 is Keys.BACK; Escape is Keys.ESCAPE (111 since libGDX 1.9.11). Returning true consumes the
            // key. The handler is made once per instance here; onAdded adds it and onRemoved
            // removes it.
            if (keycode == com.badlogic.gdx.Input.Keys.BACK || keycode == com.badlogic.gdx.Input.Keys.ESCAPE) {
                // Consumes the key and opens the exit dialog with no arguments.
                showDialog(ExitDialog.class, new Object[0]);
                return true;
            }
            return false;
        };
    }

    @Override
    protected void readJson(JsonValue config) {
        // The superclass builds the child tree from config, so it must run before any findChild
        // lookup below.
        super.readJson(config);

        fightingLayer = findChild(new String[]{"m_fightingLayer"});
        parkLayer = findChild(new String[]{"m_parkLayer"});
        topLayer = findChild(new String[]{"m_topLayer"});
        guideLayer = findChild(new String[]{"m_guideLayer"});

        boxBottom = findChild(new String[]{"m_boxBottom"});
        // The shop button lives under boxBottom. Its field is declared further down with the
        // bottom-bar code.
        shopBtn = boxBottom.findChild(new String[]{"m_shopBtn"});
        resourceBox = boxBottom.findChild(new String[]{"m_disbox"});
        goldText = resourceBox.findChild(new String[]{"m_goldText"});
        diamondText = resourceBox.findChild(new String[]{"m_diamondText"});
        limitNode = resourceBox.findChild(new String[]{"m_limitNode"});
        // 星星进度
        countText = limitNode.findChild(new String[]{"m_countText"});

        levelComponent = findChild(new String[]{"m_levelComponent"});
        levelNode = levelComponent.findChild(new String[]{"m_levelNode"});
        stageHpBar = levelComponent.findChild(new String[]{"m_stageHpBar"});
        stageTimeBg = levelComponent.findChild(new String[]{"m_stageTimeBg"});
        stageTimeText = levelComponent.findChild(new String[]{"m_stageTimeText"});
        remainHpText = levelComponent.findChild(new String[]{"m_remainHpText"});
        remainText = levelComponent.findChild(new String[]{"m_remainText"});
        // Must follow the levelNode assignment, because cacheLevelNodes looks up levelNode's
        // children.
        cacheLevelNodes();
        // Base point for playLevelNodeMoveIn and playLevelNodeMoveOut.
        levelNodePosition = levelNode.getStageOrigin();

        bossInfoNode = findChild(new String[]{"m_bossInfoNode"});
        // Stays hidden until setBossInfoVisible(true) is called.
        bossInfoNode.setVisible(false);
        bossHpBar = bossInfoNode.findChild(new String[]{"hpBar"});
        bossTimeBar = bossInfoNode.findChild(new String[]{"timeBar"});
        bossTimeText = bossInfoNode.findChild(new String[]{"timeText"});

        specialPlane = findChild(new String[]{"m_specialPlane"});
        bgSprite = findChild(new String[]{"m_bg"});
        // Stretches the background to the stage size. updateBackground repeats this after loading
        // a new texture.
        bgSprite.setSize(stage.getWidth(), stage.getHeight());
        midBg1 = findChild(new String[]{"m_midBg1"});
          midBg2 = findChild(new String[]{"m_midBg2"});
          // Captured before any texture swap. updateBackground does not refresh them, so the wrap
          // distance in act stays at these heights.
          midBg1Height = midBg1.getHeight();
          midBg2Height = midBg2.getHeight();

    }

    @Override
    protected void fireSizeChanged() {
        super.fireSizeChanged();
        // 记录 boxBottom 当前位置，隐藏后据此移回。
        if (fightingLayer != null) {
            // hideHud sends boxBottom to y = stage height, and showHud moves it back to this
            // stored position, so it must be refreshed whenever the size changes.
            fightingLayer.bottomPos = new Vector2(boxBottom.getX(), boxBottom.getY());
            DebugLog.log("大小变动", fightingLayer.bottomPos);
        }
    }

    /////////////////////// 游戏初始化 /////////////////////////////////////////
    /////////////////////// 游戏初始化 /////////////////////////////////////////
    /////////////////////// 游戏初始化 /////////////////////////////////////////

    private ImageObject bgSprite;

    /**
     * Maps the clamped level to its stage's sceneID and then to a scene meta. It returns early
     * when the map has not changed, so textures and the scene particle reload only on a map
     * change. currentSceneId starts at the int default 0, so a first call whose map id is 0
     * returns without loading.
     */
    private void updateBackground() {
        int levelId = player.getClampedLevel();
        int newMapId = meta.stageMetas.get(levelId).sceneID;
        if (currentSceneId == newMapId) {
            return;
        }

        // Set before reloadSceneParticle, which looks up the scene meta through this field.
        currentSceneId = newMapId;
        reloadSceneParticle();

        JsonMeta.SceneMeta map = meta.sceneMetas.get(newMapId);

        // Only the background is resized. The midground images keep their design size.
        bgSprite.loadTexture("space_common/bg/" + map.background);
         bgSprite.setSize(stage.getWidth(), stage.getHeight());
        // Without a midground both scrolling layers are hidden, though act keeps moving them.
        if(map.midground != null) {
            midBg1.loadTexture("space_common/bg/"+map.midground);
            midBg2.loadTexture("space_common/bg/"+map.midground);
            midBg1.setVisible(true);
            midBg2.setVisible(true);
        } else {
            midBg1.setVisible(false);
            midBg2.setVisible(false);
        }

    }

    /** 键盘返回监听 */
    private UiRoot.KeyUpHandler backKeyListener;

    @Override
    protected void onAdded() {
        super.onAdded();
        stage.addKeyUpHandler(backKeyListener);

        player.isSpeedIdle = false;

        // 订阅 GameEvent —— 见 registerEvents
        registerEvents();
        // act (scene timer, fighting layer, background scroll) runs each frame from here on
        enableStateUpdate();

        // On a boss stage a pending offline-reward dialog comes first, and the boss warning shows
        // only when none appears. Non-boss stages start their wave with monsterManager cleared.
        if(player.isBossStage(player.gameData.level)) {
            // tryShowOfflineReward returns true only when it opened the dialog.
            if(!tryShowOfflineReward()) {
                fightingLayer.showBossWarning();
            }
        } else {
            // Clears leftover monsters so the stage starts from an empty wave.
            player.monsterManager.clearMonsters();
            player.startStage();
        }

        // Parking data is restored before the special planes.
        parkLayer.restoreParkingData();
        parkLayer.restoreSpecialPlanes();

        // 刷新背景
        updateBackground();
        // updateSpeedEffect sets backgroundScrollSpeed, which act uses every frame, and may attach
        // a particle to fightingLayer.
        updateSpeedEffect();
        updateGold();
        updateDiamond();
        refreshStars();
        refreshMusic();
        refreshShopButton();

        refreshLevelNumbers();
        refreshStageHp();

        refreshStageTime();
        // Created after the HUD refresh. Until this point buffBoxManager is null, which is why
        // onSecondTick, hideHud, showHud and fireMoved check it.
        buffBoxManager = new BuffBoxManager(this);

            // Runs 0.1 s later from act through the scene timer, once per onAdded.
            timer.schedule(0.1f, ()->{
                DebugLog.log("进入游戏主场景");
                game.tagHelper.onMainSceneShow();
                parkLayer.showSpeedGuide();

        });
    }

    @Override
    protected void onRemoved() {
        super.onRemoved();
        // 释放 buff 管理器。
        if (buffBoxManager != null) {
            // Detached and set to null so the null checks elsewhere skip it. The next onAdded
            // builds a new manager.
            buffBoxManager.detach();
            buffBoxManager = null;
        }
        // Unregistering by owner drops every subscription that registerEvents made with this.
        player.eventBus.unregister(this);

        if (backKeyListener != null) {
            stage.removeKeyUpHandler(backKeyListener);
        }

    }
    /**
     * The timer runs first, so callbacks due this frame fire before the fighting layer updates.
     */
    @Override public void act(float dt) {
        timer.update(dt);
        if(fightingLayer != null) {
            fightingLayer.act(dt);
        }

        // The scroll step does not depend on dt, so the midgrounds move backgroundScrollSpeed
        // units per frame. For example, speed 2.5 at 60 frames per second moves 150 units a
        // second.
        midBg1.setY(midBg1.getY() + backgroundScrollSpeed);
        midBg2.setY(midBg2.getY() + backgroundScrollSpeed);

        // Example with height 1280 and speed 2.5: y goes from 1279 to 1281.5, which is at least
        // 1280, so the image jumps to -1280 and climbs back.
        if(midBg1.getY() >= midBg1Height) {
            midBg1.setY(-midBg1Height);
        }
        if(midBg2.getY() >= midBg2Height) {
            midBg2.setY(-midBg2Height);
        }

        // The time bar updates smoothly every frame here, while the time text updates per second
        // in onSecondTick.
        if(player.inBossBattle) {
            updateBossTimeBar();
        }
    }

    /**
     * fightingLayer draws through onDraw after super.draw, so its output lands over whatever
     * super.draw renders.
     */
    @Override public void draw(DrawContext batch) {
        // 先绘制自身，再绘制战斗层。
        super.draw(batch);
        if(fightingLayer != null) {
            fightingLayer.onDraw(batch);
        }
    }

    public void updateGold() {
        // Gold is a BigInt and is displayed through its toUnit form.
        goldText.setText(player.gameData.gold.toUnit());
    }
    public void updateDiamond() {
        // Diamonds are a plain number shown in full.
        diamondText.setText(String.valueOf(player.gameData.diamond));
    }
    /////////////////////// 游戏关卡数字 /////////////////////////////////////////
    /////////////////////// 游戏关卡数字 /////////////////////////////////////////
    /////////////////////// 游戏关卡数字 /////////////////////////////////////////

    /** 缓存 4 个关卡数字节点与 3 个标签节点 */
    private void cacheLevelNodes() {
        // Children node0 to node3 fill the array in order, so the initial slot order matches the
        // design names.
        for (int i = 0; i < 4; i++) {
            levelNodes[i] = levelNode.findChild(new String[]{"node" + i});
        }

        // node3 starts hidden as the spare for the rotation animations.
        levelNodes[3].setVisible(false);
        node0X = levelNodes[0].getX();
        node1X = levelNodes[1].getX();
        node2X = levelNodes[2].getX();

        // Only node0's y is stored. Every slot move uses it as the common row y.
        node0Y = levelNodes[0].getY();

        // tagNode
        for (int i = 0; i < 3; i++) {
            tagNodes[i] = levelNode.findChild(new String[]{"tag" + i});
        }
        // tag1 starts in the "next" state and tag2 is hidden as the spare. tag0 keeps its design
        // state.
        tagNodes[1].layoutData.setValue("state", "next");
        tagNodes[2].setVisible(false);
    }

    /** 关卡数字刷新 */
    public void refreshLevelNumbers() {
        // Example: at level 1, preLevel is 0, so slot 0 is hidden even though its text is still
        // set to "0".
        int currentLevel = player.getClampedLevel();
        int preLevel = currentLevel - 1;

        if(preLevel == 0) {
            levelNodes[0].setVisible(false);
        } else {
            levelNodes[0].setVisible(true);
        }

        // Each level node is expected to hold a Label child named "text".
        Label preText = (Label) levelNodes[0].findChild(new String[]{"text"});
        preText.setText(Integer.toString(preLevel));

        Label currentText = (Label) levelNodes[1].findChild(new String[]{"text"});
        currentText.setText(Integer.toString(currentLevel));

        Label nextText = (Label) levelNodes[2].findChild(new String[]{"text"});
        nextText.setText(Integer.toString(currentLevel+1));

        // 自动适配boss关和普通关
        if(player.isBossStage(currentLevel)) {
            levelNodes[1].layoutData.setValue("levelInfo", "boss");
        } else {
            levelNodes[1].layoutData.setValue("levelInfo", "normal");
        }

        // 自动适配boss关和普通关
        if(player.isBossStage(preLevel)) {
            levelNodes[0].layoutData.setValue("levelInfo", "boss");
        } else {
            levelNodes[0].layoutData.setValue("levelInfo", "normal");
        }

        if(player.isBossStage(currentLevel + 1)) {
            levelNodes[2].layoutData.setValue("levelInfo", "boss");
        } else {
            levelNodes[2].layoutData.setValue("levelInfo", "normal");
        }

    }

    public void refreshStageHp() {
        // A stage with no HP left shows an empty bar and "0%" without calling percent.
        if(player.leftStageHp.lessEqual(0)) {
            stageHpBar.setFillAmount(0f);
            remainHpText.setText("0%");
            return;
        }
        // Treated as a fraction from 0 to 1 and clamped at 1. Example: 0.423 becomes 42.3, and
        // ceil gives "43%". Any HP left therefore shows at least 1%.
        float fillAmount = player.totalStageHp.percent(player.leftStageHp);
        if(fillAmount >= 1) {
            fillAmount = 1;
        }
        stageHpBar.setFillAmount(fillAmount);
        int remainPercent = MathUtils.ceil((fillAmount * 100));
        remainHpText.setText(remainPercent + "%");
    }
    private void refreshStageTime() {
        // Shows the seconds left as a whole number. onSecondTick and resetLevel call this.
        stageTimeText.setText(Integer.toString(player.stageTimeLeft));
        if(player.stageTimeLeft <= 0) {


        }
    }

    /**
     * 刷新星星进度
     */
    public void refreshStars() {
        // The filled star count comes from the planes counted as fighting in the park manager, and
        // the total from totalLimitCount.
        int currentLevelStars = player.parkManager.countFighting();
        int totalStars = player.gameData.totalLimitCount;

        countText.setText(currentLevelStars + "/" + totalStars);

        // There are exactly seven star widgets, m_star0 to m_star6, so a total above 7 shows only
        // seven. Example with total 5 and current 3: stars 0 to 2 get c1=1, stars 3 and 4 get
        // c1=0, and stars 5 and 6 are hidden.
        for (int i = 0; i < 7; i++) {
            Widget starNode = limitNode.findChild(new String[]{"m_star" + i});
           if (i < totalStars) {
                if (i < currentLevelStars) {
                    starNode.layoutData.setValue("c1", 1);
                } else {
                    starNode.layoutData.setValue("c1", 0);
                }
                starNode.setVisible(true);
            } else {
                starNode.setVisible(false);
            }
        }
    }

    /** 根据当前攻击倍速更新背景与特效速度 */
    private void updateSpeedEffect() {
        // The old speed particle is disposed before building a new one, so at most one is
        // attached.
        if(speedParticle != null) {
            speedParticle.dispose();
            speedParticle = null;
        }

        // Only multipliers 1, 2, 3 and 5 are handled. Any other value keeps the previous
        // backgroundScrollSpeed and leaves fileName null, so no particle is created.
        int times = player.getSpeedMultiplier();
        String fileName = null;
        switch (times) {
            case 1: backgroundScrollSpeed = 1f; fileName = null; break;
            case 2: backgroundScrollSpeed = 2.5f; fileName = meta.speedParticleMeta.speed2; break;
            case 3: backgroundScrollSpeed = 4f; fileName = meta.speedParticleMeta.speed3; break;
            case 5: backgroundScrollSpeed = 6f; fileName = meta.speedParticleMeta.speed5; break;
        }

        // Speed 1 never gets a particle, and neither does a multiplier with no configured file.
        if(times > 1 && fileName != null) {
            speedParticle = new ParticleEffect("res/particles/" + fileName + ".plist");
            fightingLayer.addChild(speedParticle);
            speedParticle.setPivotEnabled(0.5f, 0.5f, true);
            // Centered horizontally at y 0 of the game area, inside fightingLayer.
            speedParticle.setPositionFrom(new Vector2(game.getWidth() * 0.5f, 0f));
        }
        DebugLog.log("GameScene", "刷新背景移动速度",  "攻击倍数：", player.getSpeedMultiplier(), "速度" , backgroundScrollSpeed, "速度特效" + fileName);

    }

    /** 重建当前场景粒子 */
    private void reloadSceneParticle() {
        // The old scene particle is disposed before looking up the new map's effect.
        if(sceneParticle != null) {
            sceneParticle.dispose();
            sceneParticle = null;
        }
        JsonMeta.SceneMeta sceneMeta = meta.sceneMetas.get(currentSceneId);
        // A map with no particle config simply leaves sceneParticle null.
        if (sceneMeta.sceneParticle == null) {
            return;
        }

        sceneParticle = new ParticleEffect("res/particles/" + sceneMeta.sceneParticle + ".plist");
        fightingLayer.addChild(sceneParticle);
        sceneParticle.setPivotEnabled(0.5f, 0.5f, true);
        sceneParticle.setPositionFrom(new Vector2(game.getWidth() * 0.5f, 0f));

    }
    /////////////////////// 音乐与事件 /////////////////////////////////////////
    /////////////////////// 音乐与事件 /////////////////////////////////////////
    /////////////////////// 音乐与事件 /////////////////////////////////////////

    /**
     * 背景音乐：根据设置决定是否播放。
     */
    private void refreshMusic() {
        // The setting is read on each call, so the music-switch event can toggle playback at any
        // time.
        if (player.musicSettings.getMusicOpen()) {
            game.soundPlayer.playMusic("space_main/music/bg_audio");
            DebugLog.log("播放音乐");
        } else {
            game.soundPlayer.stopMusic();
            DebugLog.log("暂停音乐");
        }
    }

    /**
     * 订阅玩家事件，让 UI 跟随数值变化自动更新。
     * <p>每条注册都用 {@code this} 作为 owner，在 {@code onRemoved} 中统一注销。
     */
    private void registerEvents() {
        // 关卡 / 通关
        player.eventBus.register(GameEvent.player_add_level, this, objects -> {
            // Guards the objects[0] read below. Events with no payload are ignored entirely.
            if (objects == null || objects.length < 1) {
                return;
            }
            parkLayer.resetGuides();
            // objects[0] is isNewMax (first time at this level). That branch hides the HUD, pauses and shows
            // LevelUpDialog; HUD and battle come back through close_levelUp_dialog, which calls
            // resetLevel. The other branch advances the numbers and resets at once.
            boolean isNewMax = (boolean)objects[0];
            if (isNewMax) {
                hideHud();

                fightingLayer.pausePlanes();

                player.levelChanged = true;
                player.isPaused = true;

                // Clears any active buff box before the dialog opens.
                buffBoxManager.removeActiveBox(); // 清空 buff 盒子。

                // 重置节点
                levelNode.stopTweens();
                // The dialog opens on the stage's current component, which is not necessarily this
                // scene.
                stage.getCurrentComponent().showDialog(LevelUpDialog.class, new Object[0]);

                // The move-in stops levelNode's tweens again, lifts and enlarges the node, and
                // then calls advanceLevelNodes 0.8 s later.
                playLevelNodeMoveIn();
            } else {
                // A repeat clear: the numbers slide and the battle restarts at once, with no
                // dialog.
                showPrompt("Level Complete");
                fightingLayer.pausePlanes();
                advanceLevelNodes();
                resetLevel();
            }
        });

        // 失败
        player.eventBus.register(GameEvent.player_cut_level, this, objects -> {
            // Runs before the payload guard, so guides reset even when the event carries no data.
            parkLayer.resetGuides();
            if (objects == null || objects.length < 1) {
                return;
            }

            // A true payload makes the numbers slide back one level. Otherwise only the prompt and
            // the reset happen.
            if ((boolean)objects[0]) {
                // 关卡数字回退
                retreatLevelNodes();
            }
            showPrompt("Level Failed");

            fightingLayer.pausePlanes();

            resetLevel();
        });

        // 关闭升级弹窗
        player.eventBus.register(GameEvent.close_levelUp_dialog, this, objects -> {
            // resetLevel starts showHud, whose battle restart fires when boxBottom finishes its
            // move back. The level node then returns to its origin.
            resetLevel();
            playLevelNodeMoveOut();
            triggerSpeedGuide();
        });


        // 离线奖励
        player.eventBus.register(GameEvent.offline_Reward_valid, this, objects -> {
            DebugLog.log("离线奖励有效");
            // Shows the dialog only when the reward is a positive amount.
            tryShowOfflineReward();
        });

        // 金币/钻石/关卡血量/限定数/音乐
        player.eventBus.register(GameEvent.player_gold_changed, this, objects -> updateGold());
        // These handlers ignore the payload and just re-read player state.
        player.eventBus.register(GameEvent.player_diamond_changed, this, objects -> updateDiamond());
        player.eventBus.register(GameEvent.player_leftStageTotalHp_changed, this, objects -> refreshStageHp());
        player.eventBus.register(GameEvent.player_limitCount_changed, this, objects -> refreshStars());
        player.eventBus.register(GameEvent.setting_musicSwitch_changed, this, objects -> refreshMusic());
        player.eventBus.register(GameEvent.player_speedSystem_changed, this, objects -> updateSpeedEffect());
        player.eventBus.register(GameEvent.adsCd_changed_freePlane, this, objects -> refreshShopButton());

        // Both events re-check the rating conditions. The dialog appears on whichever event first
        // finds all of them met.
        player.eventBus.register(GameEvent.close_speed_dialog, this, objects -> checkEvaluate());
        player.eventBus.register(GameEvent.unlock_new_plane, this, objects -> checkEvaluate());

        // A once-a-second tick from the player drives the countdowns.
        player.eventBus.register(GameEvent.player_onSecondTick, this, objects -> onSecondTick());
        player.eventBus.register(GameEvent.player_obtain_speedBuff, this, objects -> {
            // The multiplier is built into the tip image path. For example, times 2 gives a path
            // ending in "X2".
            stage.getCurrentComponent().closeDialog(SpeedDialog.class);
            int times = player.getSpeedMultiplier();
            showDialog(BuffTipDialog.class, new Object[]{
                    "space_main/img/获得BUFF提示/速度翻倍X" + times,
                    "Speed Up"
            });
        });
    }

    /** 触发速度按钮引导及停车层的后续引导检查。 */
    public void triggerSpeedGuide() {
        // Asks the park layer for the speed guide, then the one-key guide, then the merge guide.
        parkLayer.showSpeedGuide();
        parkLayer.checkOneKeyGuide();
        parkLayer.checkMergeGuide();
        DebugLog.log("调用加速按钮引导");
    }

    public void showPrompt(String text) {
        // Each call adds a new prompt panel as a child of this scene.
        CommonPromptPanel p = new CommonPromptPanel();
        p.setMessage(text);

        addChild(p);
    }

    /** 每秒 tick —— 驱动 buff 盒子倒计时与 Boss 倒计时。 */
    private void onSecondTick() {
        // The manager exists only between onAdded and onRemoved.
        if (buffBoxManager != null) {
            buffBoxManager.tick();
        }
        if (player.inBossBattle) {
            refreshBossTimer();
        }
        refreshStageTime();
    }


    public boolean tryShowOfflineReward() {
        // A null reward or one that is not above zero shows nothing and returns false.
        BigInt offlineReward = player.getOfflineReward();
        if (offlineReward != null && offlineReward.largeThan(0)) {
            showDialog(OfflineRewardDialog.class, new Object[]{offlineReward});
            return true;
        }
        return false;
    }

    /**
     * 满足条件时弹出评分引导：
     * <ol>
     *   <li>{@code hasEvaluated==false}</li>
     *   <li>评分开关开启</li>
     *   <li>网络可用</li>
     *   <li>{@code speedSystemData.buffCount>=3}</li>
     *   <li>{@code maxUnlockPlaneId>=6}</li>
     * </ol>
     */
    private void checkEvaluate() {
        DebugLog.log("评分引导", "hasEvaluated=" + player.gameData.hasEvaluated,
                "buffCount=" + player.gameData.speedSystemData.buffCount,
                "maxPlaneId=" + player.gameData.maxUnlockPlaneId);
        // Each failed check returns silently, so the dialog needs all five. Example: buffCount 3
        // with maxUnlockPlaneId 5 shows nothing.
        if (player.gameData.hasEvaluated) return;

        if(!game.valueConfig.evaluate.isEnabled()) return;

        // 离线不弹评分
        boolean isNetworkOK = game.getBoolSetting("isNetworkOK", false);
        // The setting defaults to false, so the rating prompt stays off until the flag is set.
        if(!isNetworkOK) return;

        if (player.gameData.speedSystemData.buffCount < 3) return;
        if (player.gameData.maxUnlockPlaneId < 6) return;
        stage.getCurrentComponent().showDialog(EvaluateDialog.class, new Object[0]);
    }


    /////////////////////// 底部功能栏 /////////////////////////////////////////
    /////////////////////// 底部功能栏 /////////////////////////////////////////
    /////////////////////// 底部功能栏 /////////////////////////////////////////

    private Button shopBtn;

    /**
     * 根据免费飞机广告状态刷新商店按钮外观：
     * 广告允许展示、有免费飞机且商店功能已开放时为 free 态，否则为普通态。
     */
    private void refreshShopButton() {
        DebugLog.log("updateShopBtnUI", player.adManager.allowShowFreePlaneAd(), player.planePurchase.hasBuyablePlane());
        // The free look needs all three: the ad is allowed, a plane is buyable, and the shop
        // feature is open in the park layer.
        boolean free = player.adManager.allowShowFreePlaneAd()
                && player.planePurchase.hasBuyablePlane() && parkLayer.hasOpenFun("shop");
        if (free) {
            shopBtn.layoutData.setValue("btnTab", "free");

        } else {
            shopBtn.layoutData.setValue("btnTab", "normal");
           }
    }


    /////////////////////// 金币/钻石飞行效果 /////////////////////////////////////////
    /////////////////////// 金币/钻石飞行效果 /////////////////////////////////////////
    /////////////////////// 金币/钻石飞行效果 /////////////////////////////////////////

    /**
     * 延迟后派发一次金币/钻石飞行效果。
     * @param type        "gold" | "diamond"
     * @param iconOnly    true = 从屏幕底部随机位置弹起后飞向资源栏；false = 从 floatAnchor 直接飞向资源栏
     * @param moneyCount  飞行的图标数量
     * @param floatAnchor iconOnly 为 false 时的起始位置
     * @param showValue   资源栏旁飘出的数值文本
     * @param delay       延迟多少秒后才真正派发
     */
    public void scheduleCoinBurst(String type, boolean iconOnly, int moneyCount,
                                   Vector2 floatAnchor, String showValue, float delay) {
        // The delay runs on the scene timer, so it only counts down while act is being called.
        timer.schedule(delay, () -> spawnCoinBurst(type, iconOnly, moneyCount, floatAnchor, showValue));
    }

    /**
     * Chooses the target, image and scale by type. It schedules one value label per burst and
     * moneyCount coin spawns at random times within the next second.
     */
    public void spawnCoinBurst(String type, boolean iconOnly, int moneyCount,
                               Vector2 floatAnchor, String showValue) {


        // This icon position (or m_addDiamond's for diamonds) is passed to spawnCoin as its target
        // argument, so coins fly to that value. floatAnchor goes into the parameter named start
        // and is the start point when iconOnly is false.
        Vector2 target = null;

        // 资源栏中金币/钻石图标的位置，作为飞行目标
        target = resourceBox.findChild(new String[]{"m_goldTextIcon"})
                .localToStagePoint(25, 25);

        String fileName;
        float scale;
        float labelDelay;
        // Diamonds aim at m_addDiamond's local point (35, 35) at scale 0.1, replacing the gold
        // target. Gold aims at m_goldTextIcon's (25, 25) at scale 0.5.
        if ("diamond".equals(type)) {
            target = resourceBox.findChild(new String[]{"m_addDiamond"}).localToStagePoint(35, 35);
            fileName = "space_main/img/diamond";
            scale = 0.1f;
            // The label comes 2.5 s after the burst for icon-only coins and 0.5 s for anchored
            // ones.
            labelDelay = iconOnly ? 2.5f : 0.5f;
            timer.schedule(labelDelay, ()->{
                showPlusText(showValue, "diamond");
            });

        } else {
            labelDelay = iconOnly ? 2.5f : 0.5f;
            timer.schedule(labelDelay, ()->{
                showPlusText(showValue, "gold");
            });

            fileName = "space_main/img/gold";
            scale = 0.5f;
        }

        // An effectively final copy so the lambda below can capture the target.
        Vector2 targetF = target;

        ActionQueue.Action action = ()->{
            // ===== 源头位置 =====
            float screenW = getWidth();
            // A random value in [4, W/5 - 4], multiplied by 5, covers [20, W - 20]. Example with W
            // = 720: 144 - 4 = 140, so the range [4, 140] times 5 gives [20, 700]. For normal
            // widths the clamps below never change the value.
            float dropSpacing = screenW / 5f;
            float minX = 4f;
            float maxX = dropSpacing - minX;
            float spawnX = MathUtils.random(minX, maxX);
            spawnX *= 5;
            if(spawnX < 20) {
                spawnX = 20;
            }
            float maxSpawnX = screenW - 20;
            if(spawnX > maxSpawnX) {
                spawnX = maxSpawnX;
            }
            // Each run of this action picks its own x, so coins from one burst spread across the
            // width.
            spawnCoin(fileName, scale, spawnX, targetF, iconOnly, floatAnchor);
        };

       // A moneyCount of zero or below spawns no coins, but the value label is still scheduled.
       for(int i = 0; i < moneyCount; ++i) {
           timer.schedule(MathUtils.random(0f, 1f), action);
       }
    }

    /** 创建一个飞行图标并加入动画链；start 为 iconOnly 为 false 时的起始位置 */
    void spawnCoin(String fileName, float scale, float startX, Vector2 target, boolean iconOnly,Vector2 start) {
        // The wrapper widget in topLayer carries the tweens. The centered sprite and, later, the
        // streak are its children.
        Widget coin = topLayer.addChild(new Widget());
        ImageObject sprite = new ImageObject(fileName);
        sprite.setScale(scale);
        sprite.setPivotEnabled(0.5f, 0.5f, true);
        coin.addChild(sprite);

        if(iconOnly) {
            // Icon-only coins rise from the bottom edge at startX.
            coin.setPosition(startX, 0);
            // Keeps half of the scaled sprite under the top edge. Example: height 1280, sprite
            // height 100 and scale 0.5 give 1280 - 25 = 1255.
            float maxY = getHeight() - sprite.getHeight() * 0.5f * scale;
            // MathUtils.random(0, 5) returns an int, so the offset is one of 0, 3, 6, 9, 12 or 15.
            float ty_offset = MathUtils.random(0, 5) * 3;
            // Three jumpTo tweens of 0.5, 0.3 and 0.3 s with arguments -100, -50 and -20. The last
            // one ends ty_offset below maxY, which staggers the resting heights.
            coin.addTween(sequence(new Tween[]{
                    jumpTo(0.5f, startX, maxY, -100, 1),
                    jumpTo(0.3f, startX, maxY , -50, 1),
                    jumpTo(0.3f, startX, maxY  - ty_offset , -20, 1)}));

            // Icon-only coins wait 2.0 s before flying. Anchored coins fly at once.
            flyCoin(coin, target, 2.0f);
        } else {
            coin.setPosition(start.x, start.y);
            flyCoin(coin, target, 0f);
        }
    }

    /** 延迟后加上拖尾并飞向目标，随后渐隐并移除 */
    public void flyCoin(Widget coin, Vector2 target, float flyDelay) {
        // The delay is a tween on the coin itself, so removing the coin also drops its pending
        // flight.
        coin.addTween(delayCall(flyDelay, ()->{
            // The streak is attached only when the flight starts. It is turned 180 degrees and
            // given z index -1 relative to the coin's sprite.
            MotionStreak streak = new MotionStreak("space_main/img/BulletStreak",
                    0.35f, 5, 30);
            streak.setPivotEnabled(0.5f,1,true);
            streak.setPosition(0,0);
            streak.setRotation(180f);
            coin.addChild(streak);
            streak.setZIndex(-1);
            streak.updateTransform();

            // MathUtils.random(100) returns 0 to 100 inclusive, so 50 of the 101 values give +1.
            // The sign picks which side the curve bows to.
            int sign = MathUtils.random(100) < 50 ? 1 : -1;

            // The curve starts from the coin's position when the delay ends and takes 0.8 s. The
            // coin then fades for 0.1 s and removes itself.
            coin.addTween(sequence(new Tween[]{
                    curveTo(0.8f, coin.getX(), coin.getY(), target.x, target.y
                            , MathUtils.random(0.1f, 0.3f), MathUtils.random(0.2f, 0.3f)
                            , MathUtils.random(0.5f, 0.9f), MathUtils.random(0.05f, 0.1f), sign),
                    fadeTo(0.1f, 0),
                    remove()}));
        }));
    }
    ////////////////////// 主界面文字顶部动效 /////////////////////////////////////////
    ////////////////////// 主界面文字顶部动效 /////////////////////////////////////////
    ////////////////////// 主界面文字顶部动效 /////////////////////////////////////////

    public void showPlusText(String text, String type) {
        // Prefixes "+" and uses a fixed 1.2 s delay and a fixed color.
        showFloatLabel("+" + text, 1.2f, type, 0xFF00);
    }

    /** 在资源栏文本旁弹出浮动文字，并在延迟后派发金币/钻石变化事件 */
    public void showFloatLabel(String text, float delay, String type, int color) {

        // Any type other than "gold" or "diamond" leaves the anchor at (0, 0) and posts no change
        // event.
        Vector2 anchor = new Vector2();
        if("gold".equals(type)) {
            anchor = topLayer.convertPosition(goldText, 1f, 0.5f);
            // The change event fires at the same delay as the label, so the text refresh lines up
            // with the label appearing.
            timer.schedule(delay, ()->{
                player.eventBus.post(GameEvent.player_gold_changed, new Object[0]);
            });
        } else if ("diamond".equals(type)) {
            anchor = topLayer.convertPosition(diamondText, 1f, 0.5f);
            timer.schedule(delay, ()->{
                player.eventBus.post(GameEvent.player_diamond_changed, new Object[0]);
            });
        }
        Vector2 finalAnchor = anchor;
        // The label is built only when the delay ends, as a tween on this scene.
        addTween(delayCall(delay, ()-> {
            Label labelObj = new Label("space_font/default", text);
            labelObj.setPivotEnabled(0.5f, 0.5f, true);
            labelObj.setColor(color);
            // This second pivot call is the one in effect, anchoring the label at its left middle,
            // 5 units right of the anchor.
            labelObj.setPivotEnabled(0f, 0.5f, true);
            topLayer.addChild(labelObj);
            labelObj.setPosition(finalAnchor.x + 5, finalAnchor.y);
            labelObj.setScale(0f);
            labelObj.setAlpha(0f);
            // Grows to 0.22 and fades in over 0.2 s while moving by -30 on y over 0.8 s. After 0.6
            // s it fades out for 0.2 s and removes itself.
            labelObj.addTween(scaleTo(0.2f, 0.22f, EaseType.BackOut));
            labelObj.addTween(fadeTo(0.2f, 1f));
            labelObj.addTween(moveBy(0.8f, 0, -30));
            labelObj.addTween(
                    sequence(new Tween[]{
                            delay(0.6f),
                            fadeTo(0.2f, 0),
                            remove()
                    }));
        }));
    }

    ////////////////////// 结果弹窗 /////////////////////////////////////////
    ////////////////////// 结果弹窗 /////////////////////////////////////////
    ////////////////////// 结果弹窗 /////////////////////////////////////////

    /**
     * 显示结果弹窗。
     *
     * @param code 对应结果码，为 {@code null} 时不设置。
     */
    public void showResultDialog(ResultCode code) {
        // The dialog is attached before the result is set. A null code leaves the dialog's own
        // default.
        ResultDialog dialog = new ResultDialog();

        addChild(dialog);

        if(code != null){
            dialog.setResult(code);
        }
    }

    public void showResult(int result, String title, String message) {
        // Empty strings are treated like null and keep the dialog's defaults.
        ResultDialog dialog = new ResultDialog(result);

        if(message != null && !message.isEmpty()){
            dialog.setMessage(message);
            DebugLog.log("");
        }

        if(title != null && !title.isEmpty()){
            dialog.setTitle(title);
        }

        addChild(dialog);
    }

    ////////////////////// 布局 /////////////////////////////////////////
    ////////////////////// 布局 /////////////////////////////////////////
    ////////////////////// 布局 /////////////////////////////////////////

    /**
     * 布局变化后刷新 buff 盒子并重新记录关卡节点位置。
     */
    @Override
    public void fireMoved() {
        // After a move, buff boxes reposition and the level node's stage origin is recorded again,
        // so the move tweens aim at the new spot.
        super.fireMoved();
        if (buffBoxManager != null) {
            buffBoxManager.onResize();
        }
        levelNodePosition = levelNode.getStageOrigin();
    }

    ////////////////////// 游戏核心：Boss ///////////////////////////////////////
    ////////////////////// 游戏核心：Boss ///////////////////////////////////////
    ////////////////////// 游戏核心：Boss ///////////////////////////////////////

    public void setBossInfoVisible(boolean visible) {
        // Hiding only toggles visibility. Showing also replays the fill animation.
        bossInfoNode.setVisible(visible);
        if(visible) {
            // Tween效果
            refreshBossTimer();
            bossTimeText.setVisible(false);

            // Both bars start empty and fill to 1 over 0.5 s. Only the HP bar's sequence reveals
            // the text.
            bossHpBar.setFillAmount(0);
            Tween hpBarAction = fillTo(0.5f, 1, EaseType.QuadOut);
            bossHpBar.addTween(sequence(new Tween[]{hpBarAction, callback(t->{
                bossTimeText.setVisible(true);
            })}));

            bossTimeBar.setFillAmount(0);
            Tween timeBarAction = fillTo(0.5f, 1, EaseType.QuadOut);
            bossTimeBar.addTween(timeBarAction);
        }
    }

    public void updateBossHp() {
       // Returns when there is no boss or its power is not above zero, so the bar keeps its last
       // value.
       if( fightingLayer.boss == null || fightingLayer.boss.power.largeThan(0) == false) {

           return;
       }

        // 更新hp Bar
        float hpPercent = fightingLayer.boss.maxHp.percent(fightingLayer.boss.power);
        bossHpBar.setFillAmount(hpPercent);
    }

    public void refreshBossTimer() {
        // A dying or absent boss leaves the text unchanged.
        if(fightingLayer.boss == null || fightingLayer.boss.dying == true) {
            return;
        }

        // ceil makes 0.3 s left read 1; the text reads 0 only once remainingTime is 0 or below.
        int seconds = MathUtils.ceil(fightingLayer.boss.remainingTime);
        bossTimeText.setText(String.valueOf(seconds));

        // At ten seconds or fewer the text turns red and pulses for 1 s. The pulse restarts on
        // each per-second refresh, so it matches the tick. At 0, stopTweens cancels the pulse just
        // queued. Example: remainingTime 9.2 rounds up to 10 and turns red.
        if(seconds <= 10) {
            bossTimeText.setColor(0xFF0000);
            bossTimeText.addTween(sequence(new Tween[]{
                    scaleTo(0.5f, 1.5f, EaseType.BackIn),
                    scaleTo(0.5f, 1.0f, EaseType.BackIn)}));
            // At 0, stopTweens also halts any pulse from earlier ticks and leaves the scale
            // wherever it stopped.
            if(seconds == 0) {
                bossTimeText.stopTweens();
            }
        } else {
            // Above ten seconds the text returns to the fixed normal color.
            bossTimeText.setColor(0xFFFFFF);
        }
    }

    private void updateBossTimeBar() {
        if(fightingLayer.boss == null || fightingLayer.boss.dying == true) {
            return;
        }

        // Example: remainingTime 15 with limitTime 60 fills the bar to 0.25.
        float percent = fightingLayer.boss.remainingTime / fightingLayer.boss.limitTime;
        bossTimeBar.setFillAmount(percent);
    }


    ////////////////////// 生命周期 /////////////////////////////////////////
    ////////////////////// 生命周期 /////////////////////////////////////////
    ////////////////////// 生命周期 /////////////////////////////////////////

    /** 回到游戏时是否发放 25 钻石奖励。 */
    public boolean diamondRewardPending;

    /** 回到游戏时发放待领取的钻石奖励。 */
    public void returnToGame() {
        if(DebugLog.enabled) DebugLog.log("返回到游戏", diamondRewardPending);
        // One-shot grant: shows the dialog, adds 25 diamonds and clears the flag, so repeated
        // calls (onAppResume also calls this) grant it once.
        if(diamondRewardPending) {
            showDialog(RewardDialog.class, new Object[]{"diamond", 25});
            player.addDiamond(25);
            diamondRewardPending = false;
        }
    }



    @Override
    public void onAppResume() {
        // Resuming the app grants any pending diamond reward through returnToGame.
        returnToGame();
    }

     @Override
     public void onAppPause() {
         // Only the superclass behavior runs.
         super.onAppPause();

     }
     /////////////////////// 等级动画 /////////////////////////////////////////
    /////////////////////// 等级动画 /////////////////////////////////////////
    /////////////////////// 等级动画 /////////////////////////////////////////

    /** 关卡节点上移放大，随后推进关卡数字 */
    private void playLevelNodeMoveIn() {
        // Cancels earlier level-node tweens so the move-in starts from a known state.
        levelNode.stopTweens();
        // Moves to 200 units above the recorded origin while scaling to 2 over 0.3 s, waits 0.5 s
        // and then advances the numbers.
        Tween levelNodeAction = sequence(new Tween[]{
                parallel(new Tween[]{
                        TweenFactory.moveTo(0.3f, levelNodePosition.x, levelNodePosition.y  + 200),
                        scaleTo(0.3f, 2f)}),
                delay(0.5f),
                callback(()->{
                     advanceLevelNodes();
                })
        });
        levelNode.addTween(levelNodeAction);
        DebugLog.log("GameScene", "showLevelNodeMoveEffect", levelNode.getStageOrigin(), levelNode.isVisible(), levelNode.getAlpha());
    }

    /** 关卡节点移回原位并恢复缩放 */
    public void playLevelNodeMoveOut() {
        // Returns to the recorded origin at scale 1 over 0.5 s. It adds no stopTweens, so it runs
        // alongside any tween still on levelNode.
        levelNode.addTween(
                parallel(new Tween[]{
                        TweenFactory.moveTo(0.5f, levelNodePosition.x, levelNodePosition.y),
                        scaleTo(0.5f, 1f)
                }));
    }

    /** 隐藏底部栏与关卡 HUD */
    private void hideHud() {
        // Slides boxBottom to y = stage height. showHud brings it back to fightingLayer.bottomPos.
        boxBottom.addTween(TweenFactory.moveTo(0.5f, 0, stage.getHeight()));
        // showHud does not show this button again. parkLayer.refreshSpecialPlane is called there
        // instead.
        specialPlane.setVisible(false);
        stageTimeBg.setVisible(false);
        stageTimeText.setVisible(false);
        remainHpText.setVisible(false);
        remainText.setVisible(false);
        stageHpBar.setVisible(false);
         if(buffBoxManager != null) {
             buffBoxManager.setVisible(false);
         }
    }

    /** 底部栏移回原位后恢复战斗，并重新显示关卡 HUD */
    private void showHud() {
        // Cancels a running hide move so it cannot overwrite the return move. The battle resumes
        // only when boxBottom arrives 0.5 s later: the floating buff box is removed, planes resumed, the stage
        // started again and the fighting cooldown started.
        boxBottom.stopTweens();
        Tween action = sequence(new Tween[]{
                TweenFactory.moveTo(0.5f, fightingLayer.bottomPos.x, fightingLayer.bottomPos.y),
                callback(()-> {
                    buffBoxManager.removeActiveBox();
                    fightingLayer.resumePlanes();
                    player.startStage();
                    player.startFightingCd();
                })});
        boxBottom.addTween(action);
        // 刷新特殊飞机按钮
        parkLayer.refreshSpecialPlane();
        // show hud
        stageTimeBg.setVisible(true);
        // These HUD parts reappear at once, before boxBottom finishes its move.
        stageTimeText.setVisible(true);
        remainHpText.setVisible(true);
        remainText.setVisible(true);
        stageHpBar.setVisible(true);

        if(buffBoxManager != null) {
            buffBoxManager.setVisible(true);
        }
    }

    /** 为下一关恢复背景、HUD 与战斗状态 */
    private void resetLevel() {
        // Runs first because the new level may use another map.
        updateBackground();

        showHud();
        refreshStageHp();
        refreshStageTime();
        // Clears the flags that the level-up path set, right after showHud schedules the restart.
        player.levelChanged = false;
        player.isPaused = false;
        // The fighting layer resets its battle after the flags clear.
        fightingLayer.resetBattle();
    }

    /**
     * Shifts every number one slot left over 0.5 s. node0 fades out toward (-15, -15) from its
     * home, node1 shrinks to 0.6 in slot 0, node2 grows to 1 in slot 1, and the spare slides in
     * from (+15, -15) of slot 2 at 0.6.
     */
    private void advanceLevelNodes() {
        // node0 飞出并消失
        levelNodes[0].addTween(sequence(new Tween[]{
                parallel(new Tween[]{
                        TweenFactory.moveTo(0.5f, node0X - 15, node0Y - 15),
                        fadeTo(0.5f , 0)})}));

        // node1
        levelNodes[1].addTween(sequence(new Tween[]{
                parallel(new Tween[]{
                        TweenFactory.moveTo(0.5f, node0X, node0Y),
                        scaleTo(0.5f, 0.6f)})})
        );

        // node2
        levelNodes[2].addTween(sequence(new Tween[]{
                parallel(new Tween[]{
                        TweenFactory.moveTo(0.5f, node1X, node0Y),
                        scaleTo(0.5f, 1f)})})
        );

        // node3
        int newLevel = player.gameData.level + 1;
        // The spare becomes the new "next" slot, so it shows player.gameData.level + 1.
        // refreshLevelNumbers uses getClampedLevel instead.
        Label nextText = (Label) levelNodes[3].findChild(new String[]{"text"});
        // The spare's text is set before it becomes visible, so it never shows a stale number.
        nextText.setText(String.valueOf(newLevel));

        // 自动适配boss关和普通关
        if(player.isBossStage(newLevel)) {
            levelNodes[3].layoutData.setValue("levelInfo", "boss");
        } else {
            levelNodes[3].layoutData.setValue("levelInfo", "normal");
        }

        // The spare starts offset (+15, -15) from slot 2's home and tweens to that home.
        levelNodes[3].setPosition(node2X + 15, node0Y - 15);
        levelNodes[3].setVisible(true);
        levelNodes[3].addTween(sequence(new Tween[]{
                parallel(new Tween[]{
                        fadeTo(0.5f , 1),
                        TweenFactory.moveTo(0.5f, node2X, node0Y),
                        scaleTo(0.5f, 0.6f)})})
        );

        // tagNode
        float tag0X = tagNodes[0].getX();
        // The tags' positions are read before the swap so the moved tags can land on their old
        // spots.
        float tag0Y = tagNodes[0].getY();
        float tag1X = tagNodes[1].getX();
        float tag1Y = tagNodes[1].getY();
        Widget temp = tagNodes[0];
        // Rotates the tags left: old tag0 becomes the fading tag2, old tag1 moves to the "pre"
        // spot, and old tag2 enters as the new "next".
        tagNodes[0] = tagNodes[1];
        tagNodes[1] = tagNodes[2];
        tagNodes[2] = temp;

        // tag2
        tagNodes[2].addTween(parallel(new Tween[]{
                fadeTo(0.5f, 0),
                moveBy(0.5f, -15, -15)}));

        // tag0
        tagNodes[0].addTween(sequence(new Tween[]{
                TweenFactory.moveTo(0.5f, tag0X, tag0Y),
                callback(()->{
                    // The tag becomes "pre" only once it reaches its place.
                    tagNodes[0].layoutData.setValue("state", "pre");
                })}));

        // tag1
        tagNodes[1].setPosition(node2X + 5, node0Y - 10);
        // The entering tag starts near slot 2, offset from node2X, at alpha 0 before fading in.
        tagNodes[1].layoutData.setValue("state", "next");
        tagNodes[1].setVisible(true);
        tagNodes[1].setAlpha(0);
        tagNodes[1].addTween(sequence(new Tween[]{
                parallel(new Tween[]{
                        fadeTo(0.5f , 1),
                        TweenFactory.moveTo(0.5f, tag1X, tag1Y)}),
                callback(()->{
                    // The array rotates only when this tag's 0.5 s tween ends. Until then
                    // levelNodes indexes still follow the old order.
                    Widget spare = levelNodes[0];
                    levelNodes[0] = levelNodes[1];
                    levelNodes[1] = levelNodes[2];
                    levelNodes[2] = levelNodes[3];
                    levelNodes[3] = spare;
                })}));

    }

    /**
     * Mirrors advanceLevelNodes to the right. node2 fades out toward (+15, -15) of slot 2, node1
     * moves to slot 2 at 0.6, node0 grows into slot 1 at 1, and the spare enters slot 0.
     */
    private void retreatLevelNodes() {
        // node2
        levelNodes[2].addTween(sequence(new Tween[]{
                parallel(new Tween[]{
                        TweenFactory.moveTo(0.5f, node2X + 15, node0Y - 15),
                        fadeTo(0.5f , 0)})}));

        // node1
        levelNodes[1].addTween(sequence(new Tween[]{
                parallel(new Tween[]{
                        TweenFactory.moveTo(0.5f, node2X, node0Y),
                        scaleTo(0.5f, 0.6f)})})
        );

        // node0
        levelNodes[0].addTween(sequence(new Tween[]{
                parallel(new Tween[]{
                        TweenFactory.moveTo(0.5f, node1X, node0Y),
                        scaleTo(0.5f, 1f)})})
        );

        // node3(备用)
        int newLevel = player.gameData.level - 1;
        // The spare shows gameData.level - 1 and will sit in slot 0 as the previous level.
        Label nextText = (Label) levelNodes[3].findChild(new String[]{"text"});
        nextText.setText(String.valueOf(newLevel));

        // 自动适配boss关和普通关
        if(player.isBossStage(newLevel)) {
            levelNodes[3].layoutData.setValue("levelInfo", "boss");
        } else {
            levelNodes[3].layoutData.setValue("levelInfo", "normal");
        }
        levelNodes[3].setPosition(node0X - 15, node0Y - 15);
        // A level of 0 or below keeps the spare hidden, though it is still tweened and rotated
        // into slot 0.
        if(newLevel <= 0) {
            levelNodes[3].setVisible(false);
        } else {
            levelNodes[3].setVisible(true);
        }

        levelNodes[3].addTween(sequence(new Tween[]{
                parallel(new Tween[]{
                        fadeTo(0.5f , 1),
                        TweenFactory.moveTo(0.5f, node0X, node0Y),
                        scaleTo(0.5f, 0.6f)}),
                callback(()->{
                    // Rotates the array right once the spare arrives, so it becomes slot 0 and the
                    // old slot 2 node becomes the spare.
                    Widget spare = levelNodes[2];
                    levelNodes[2] = levelNodes[1];
                    levelNodes[1] = levelNodes[0];
                    levelNodes[0] = levelNodes[3];
                    levelNodes[3] = spare;
                })}));

        // tagNode
        float tag0X = tagNodes[0].getX();
        float tag0Y = tagNodes[0].getY();
        float tag1X = tagNodes[1].getX();
        float tag1Y = tagNodes[1].getY();
        // Rotates the tags right: old tag2 becomes tag0 and enters from the left, old tag0 becomes
        // tag1 ("next"), and old tag1 becomes the fading tag2.
        Widget temp = tagNodes[2];
        tagNodes[2] = tagNodes[1];
        tagNodes[1] = tagNodes[0];
        tagNodes[0] = temp;

        // tag2
        tagNodes[2].addTween(parallel(new Tween[]{
                fadeTo(0.5f, 0),
                moveBy(0.5f, 15, -15)}));

        // tag1
        tagNodes[1].layoutData.setValue("state", "next");
        // The "next" state is set before the move starts, unlike the "pre" state, which waits for
        // arrival.
        tagNodes[1].addTween(
                sequence(new Tween[]{
                        TweenFactory.moveTo(0.5f, tag1X, tag1Y)}));

        // tag0
        tagNodes[0].setPosition(node0X - 5, node0Y - 10);
        // The entering tag starts offset from slot 0 at alpha 0 and fades in while moving to the
        // old tag0 spot.
        tagNodes[0].setVisible(true);
        tagNodes[0].setAlpha(0);
        tagNodes[0].addTween(sequence(new Tween[]{
                parallel(new Tween[]{
                        fadeTo(0.5f , 1),
                        TweenFactory.moveTo(0.5f, tag0X, tag0Y)}),
                callback(()->{
                    tagNodes[0].layoutData.setValue("state", "pre");
                })}));
    }
}
