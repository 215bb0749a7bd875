/*
 * Popup showing the speed-buff state: a minutes and seconds countdown, an energy fill, a speed
 * level, the video level with its experience and granted time, and two buttons that grant the
 * buff, one through a video or the first free press before the guide is done, one for diamonds.
 * The constructor loads the template and caches the game, player and meta tables. onLayout then
 * finds the child widgets, refreshes every display, binds event-bus listeners and publishes the
 * box under "SpeedDialog" in the parent's name map. Click handlers are attached in buildContent,
 * which runs 0.4 s after the open animation starts, and onRemoved undoes the name entry and the
 * event registrations.
 */
package unnamed;

import com.badlogic.gdx.utils.IntMap;
import com.ui.ActionQueue;
import com.ui.Button;
import com.ui.DebugLog;
import com.ui.ImageObject;
import com.ui.Label;
import com.ui.ParticleEffect;
import com.ui.PopupBase;
import com.ui.ProgressBar;
import com.ui.Widget;
import com.fui.tween.TweenFactory;
import com.norrivex.merge.plane.tycoon.PlaneGame;
import com.norrivex.merge.plane.tycoon.GameEvent;
import com.norrivex.merge.plane.tycoon.GameScene;
import com.norrivex.merge.plane.tycoon.JsonMeta;
import com.norrivex.merge.plane.tycoon.Player;
import com.norrivex.merge.plane.tycoon.ResultCode;

public class SpeedDialog extends PopupBase {
    private Button adVideoButton, adDiamondButton;
    private Widget speedBox;
    private Widget starrySkyEffect, speedVideo, speedTimeNode, circle, circleActive;
    /**
     * Advanced by act with each frame's delta.
     */
    private ActionQueue updater = new ActionQueue();
    private Label countdownLeftText, countdownRightText,
            adLevelText, adTimeText, adExpText, netTimeText, addTimeText;
    private Button infoButton;
    private ImageObject energyBar;
    private ProgressBar adExp;

    private PlaneGame game;
    private Player player;
    private JsonMeta meta;
    private String dialogKey = "SpeedDialog";
    private IntMap<JsonMeta.SpeedVideoMeta> speedVideoMetas;

    private int diamondPrice;

    /**
     * The stage is cast to PlaneGame, so this dialog only works on a stage of that type.
     */
    public SpeedDialog() {
        loadTemplate("space_main/GameSpeedBox");
        game = (PlaneGame) stage;
        player = game.player;
        meta = (JsonMeta) game.jsonMeta;
        speedVideoMetas = meta.speedVideoMetas;

        enableStateUpdate();
    }

    public void refreshSpeedLevel() {
        int speedLevel = player.getSpeedMultiplier();
        // The level goes into the circle's layout data as a string under "speedLevel"; circle is
        // only set in onLayout, so an earlier call throws NullPointerException.
        circle.layoutData.setValue("speedLevel", speedLevel + "");
    }

    @Override
    protected void playOpenAnimation() {
        centerPivot();
        // The click handlers don't exist until this delayed call runs.
        addTween(TweenFactory.delayCall(0.4f, () -> {
            buildContent();
        }));
    }

    @Override
    protected void playCloseAnimation() {
        addTween(TweenFactory.remove());
    }

    public void refreshCountdown() {
        int speedBuffDuration = player.gameData.speedSystemData.duration;
        // Splits whole seconds into zero-padded minutes and seconds, e.g. 125 gives "02" and "05";
        // minutes above 99 print in full.
        countdownLeftText.setText((speedBuffDuration / 60 <= 9 ? "0" : "") + (speedBuffDuration / 60));
        countdownRightText.setText((speedBuffDuration % 60 <= 9 ? "0" : "") + (speedBuffDuration % 60));
    }

    /**
     * Also redraws the video info and speed level, so one speed-system event updates all three.
     */
    public void refreshEnergy() {
        refreshVideoInfo();
        int energy = player.gameData.speedSystemData.energy;
        if (energy > 0) {
            // Tweens the fill toward energy * 36, e.g. energy 2 targets 72; energy of zero or less
            // sets the fill to 0 directly.
            energyBar.addTween(TweenFactory.sequence(
                    TweenFactory.fillTo(0.5f, energy * 36)));
        } else {
            energyBar.setFillAmount(0);
        }
        refreshSpeedLevel();
    }

    void refreshVideoInfo() {
        Player.SpeedSystemData speedSystemData = player.gameData.speedSystemData;
        int videoLevel = speedSystemData.videoLevel;
        int videoExp = speedSystemData.videoExp;
        int exp = -1;
        int time = 0;
        // At or past the table size, time stays 0 and exp stays -1, shown as "∞". Otherwise time
        // comes from the next level's entry and exp from the current level's entry.
        if (videoLevel >= meta.speedVideoMetas.size) {
        } else {
            time = speedVideoMetas.get(videoLevel + 1).time;
            exp = speedVideoMetas.get(videoLevel).exp;
        }
        adLevelText.setText(videoLevel + "");
        adTimeText.setText(time + "S");
        adExpText.setText(videoExp + "/" + (exp == -1 ? "∞" : exp));
        float nowExp = (float) videoExp / (exp != -1 ? exp : 0);
        // 动画
        adExp.stopTweens();
        // Experience of zero or less uses 0 as the tween's first argument instead of 0.6.
        if (speedSystemData.videoExp <= 0) {
            adExp.addTween(TweenFactory.fillTo(0, nowExp));
        } else {
            adExp.addTween(TweenFactory.fillTo(0.6f, nowExp));
        }
        // The buff time a video grants, as "m:s", feeds both the button text and the net time label.
        String durationText = DebugLog.format(player.getSpeedBuffDuration(), "m:s");
        // Until the speed guide flag is set, the video button shows "Free" and its "free" layout
        // state; afterwards it shows the buff duration.
        if (!player.gameData.guideData.speed) {
            addTimeText.setText("Free");
            // 免费状态
            adVideoButton.layoutData.setValue("advideo", "free");
        } else {
            adVideoButton.layoutData.setValue("advideo", "time");
            addTimeText.setText(durationText);
        }

        netTimeText.setText(durationText);
    }

    @Override
    protected void onRemoved() {
        super.onRemoved();
        // Removes the "SpeedDialog" entry that onLayout put into the parent's name map, then
        // unregisters this, the owner passed to every register call in onAdded and bindEvents.
        parent.childrenByName.remove("SpeedDialog");
        player.eventBus.unregister(this);
    }

    @Override
    protected void onAdded() {
        super.onAdded();
        // bindEvents registers a second handler for this same event that also refreshes the
        // countdown.
        player.eventBus.register(GameEvent.player_speedSystem_changed, this, e -> {
            refreshEnergy();
        });
    }

    @Override
    protected void onLayout() {
        speedBox = findChild("m_SpeedBox");
        // Publishes the inner box rather than the dialog under "SpeedDialog"; onRemoved takes it
        // out again.
        parent.childrenByName.put("SpeedDialog", speedBox);
        speedVideo = speedBox.findChild("m_speedVideo");
        circle = speedBox.findChild("m_circle");
        circleActive = circle.findChild("m_circleActive");
        energyBar = circleActive.findChild("m_energy");
        speedTimeNode = speedBox.findChild("m_SpeedTimeNode");
        countdownLeftText = speedTimeNode.findChild("m_countdownLeft");
        countdownRightText = speedTimeNode.findChild("m_countdownRight");
        adLevelText = speedVideo.findChild("m_adLevel");
        adTimeText = speedVideo.findChild("m_adTime");
        adExp = speedVideo.findChild("m_adExp");
        adExpText = speedVideo.findChild("m_adExpText");
        netTimeText = speedVideo.findChild("m_netTimeText");
        adVideoButton = speedVideo.findChild("m_adVideoBtn");
        adDiamondButton = speedVideo.findChild("m_adDamond");

        addTimeText = adVideoButton.findChild("m_addTimeText");
        // 配钻石获取的额外倍速价格
        diamondPrice = meta.constantMeta.speedBuff_diamondPrice;
        Label diamondPriceText = adDiamondButton.findChild("m_priceText");
        // The price shown here and the amount the diamond click handler charges both come from
        // diamondPrice.
        diamondPriceText.setText(String.valueOf(diamondPrice));

        // These run after all the lookups above, because each refresh writes to the widgets just
        // found.
        initStarrySky();
        refreshCountdown();
        refreshEnergy();
        enableStateUpdate();
        bindEvents();
        initBackground();
        refreshDiamondButton();
        player.game.tagHelper.statsTracker.logSpeed(4);
    }

    void refreshDiamondButton() {
        // 钻石显示
        if (adDiamondButton != null) {
            // Any display setting other than 1 hides the diamond button and moves the video button
            // to half its parent's width.
            if (game.valueConfig.speedBuff.getDiamond_button_display() != 1) {
                adDiamondButton.setVisible(false);
                adVideoButton.setX(adVideoButton.parent.getWidth() * 0.5f);
            }
        }
    }

    /*======================================生命周期======================================*/

    @Override
    protected void onClosed() {
        player.eventBus.post(GameEvent.close_speed_dialog);
    }

    /*======================================初始化======================================*/

    private void bindEvents() {
        // Duration updates redraw only the countdown; speed-system changes redraw the countdown,
        // energy, video info and speed level.
        player.eventBus.register(GameEvent.speedBuff_duration_update, this, e -> {
            refreshCountdown();
        });
        player.eventBus.register(GameEvent.player_speedSystem_changed, this, e -> {
            refreshCountdown();
            refreshEnergy();
        });
    }

    private void initBackground() {
        ImageObject speedBgImage = speedBox.findChild("m_background");
        speedBgImage.setSize(stage.getWidth(), stage.getHeight());
    }

    // 加载粒子
    private void initStarrySky() {
        starrySkyEffect = speedBox.findChild("m_StarrySky");
        final ParticleEffect starrySky = new ParticleEffect("res/particles/StarrySky.plist");
        starrySkyEffect.addChild(starrySky);
        // Places the particles at the box's horizontal center and 40% of its height.
        starrySky.setPosition(speedBox.getWidth() * 0.5f, speedBox.getHeight() * 0.4f);
    }

    @Override
    protected void buildContent() {
        // Uses speedBox and speedVideo set in onLayout.
        Button closeBtn = speedBox.findChild("m_SpeedClose");
        closeBtn.addClickListener((v) -> {
            hide();
        });
        // Looks up the same child that onLayout already stored in adVideoButton.
        adVideoButton = speedVideo.findChild("m_adVideoBtn");
        adVideoButton.addClickListener((v) -> {
            // The first press before the guide is done finishes the guide and grants the buff with
            // no video. Later presses start the speed video.
            if (!player.gameData.guideData.speed) {
                DebugLog.log(dialogKey, "未完成指引，第一次点击，直接奖励buff时间");
                player.finishSpeedGuide();
                player.grantSpeedBuff();
            } else {
                DebugLog.log(dialogKey, "已完成指引，看视频");
                ((PlaneGame) stage).tagHelper.onSpeedBuffVideoClicked();
            }
        });

        adDiamondButton.addClickListener(v -> {
            // On a successful charge the buff is granted and the purchase logged; otherwise the
            // current component is cast to GameScene to show the not-enough-diamonds result.
            if (player.costDiamond(diamondPrice)) {
                player.grantSpeedBuff();
                player.game.tagHelper.statsTracker.logSpeed(16);
                player.game.tagHelper.statsTracker.logDiamondSpend("buy_speedBuff");
            } else {
                player.game.tagHelper.statsTracker.logSpeed(17);
                ((GameScene) stage.getCurrentComponent()).showResultDialog(ResultCode.DiamondNotEnough);
            }

        });

        infoButton = speedVideo.findChild("m_infoBtn");
        infoButton.addClickListener((v) -> {
            // Each click creates a new InfoDialog and adds it to the stage's current component.
            InfoDialog dialog = new InfoDialog();
            stage.getCurrentComponent().addChild(dialog);
            dialog.show();

        });
    }

    @Override
    public void act(float delta) {
        updater.update(delta);
    }
}
