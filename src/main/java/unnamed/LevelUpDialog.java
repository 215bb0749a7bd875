/*
 * Level-up popup that shows an unlock box plus gold and diamond rewards, and a video button that
 * triples those rewards. The constructor reads the base rewards and hides the bottom area.
 * onLayout registers for the video reward event, animates the area in and fills the boxes, which
 * also sets stageMeta. onClosed grants the base reward unless the tripled one was claimed, plays
 * the unlock effect and unregisters from the event bus. rewardClaimed is the link between the
 * video handler and onClosed.
 */
package unnamed;

import com.badlogic.gdx.math.Vector2;
import com.ui.BigInt;
import com.ui.Button;
import com.ui.DebugLog;
import com.ui.Label;
import com.ui.PopupBase;
import com.ui.Widget;
import com.fui.tween.EaseType;
import com.fui.tween.TweenFactory;
import com.norrivex.merge.plane.tycoon.GameEvent;
import com.norrivex.merge.plane.tycoon.GameScene;
import com.norrivex.merge.plane.tycoon.JsonMeta;
import com.norrivex.merge.plane.tycoon.PlaneGame;
import com.norrivex.merge.plane.tycoon.Player;
import com.norrivex.merge.plane.tycoon.TagHelper;

public class LevelUpDialog extends PopupBase {
    private Player player;
    private PlaneGame game;
    private GameScene gameScene;
    private JsonMeta jsonMeta;
    private JsonMeta.StageMeta stageMeta;
    /**
     * Base amounts, fixed in the constructor. The video path multiplies them by three.
     */
    private BigInt goldReward;
    private int diamondReward;
    /**
     * Set by the video handler so onClosed skips the base reward. onClosed resets it afterwards.
     */
    private boolean rewardClaimed;
    private Widget bottomArea;
    private Widget tipsClose;

    /**
     * The reward amounts are read once here, so they stay fixed for this dialog. stage must be a
     * PlaneGame.
     */
    public LevelUpDialog() {
        loadTemplate("space_main/GameUpgrade_new");

        this.game = (PlaneGame) stage;
        this.player = game.player;
        this.gameScene = (GameScene) game.getCurrentComponent();
        this.jsonMeta = (JsonMeta) game.jsonMeta;
        goldReward = player.levelRewardGold();
        diamondReward = player.levelRewardDiamond();

        //popup size
        setSize(game.getWidth(), game.getHeight());


        // Kept hidden at scale 0 until the onLayout tween scales it up. The close tip starts fully
        // transparent and fades in at the end of that tween.
        bottomArea = findChild("m_bottomArea");
        bottomArea.setVisible(false);
        bottomArea.setScale(0);

        tipsClose = findChild("m_TipsClose");
        tipsClose.setAlpha(0f);
    }

    @Override
    protected void buildContent() {
        ((Button) findChild("m_TipsClose")).addClickListener((w) -> {
            PlaneGame game = (PlaneGame)stage;
            // Asks tagHelper to try a level-up ad with hide as its callback, then hides the dialog
            // straight away as well.
            game.tagHelper.tryLevelUpAd(()-> hide());
            hide();
        });

        ((Button) bottomArea.findChild("m_videoBtn")).addClickListener((w) -> game.tagHelper.onDoubleLevelUpRewardVideoClicked());
    }

    @Override
    protected void addBackground() {
    }

    @Override
    protected void onLayout() {
        // The registration made here is paired with the unregister call in onClosed.
        registerVideoReward();
        updateVideoButton();
        bottomArea.setVisible(true);

        // Play a fancy entrance animation
        bottomArea.addTween(TweenFactory.sequence(
                TweenFactory.delay(1.5f),
                TweenFactory.scaleTo(0.4f, 1.0f, EaseType.BounceOut),
                TweenFactory.delay(0.3f),
                TweenFactory.callback(() ->  tipsClose.addTween(TweenFactory.fadeTo(0.3f, 1.0f)))
        ));


        TagHelper tagHelper = ((PlaneGame)stage).tagHelper;
        tagHelper.preloadLevelUp();
        tagHelper.statsTracker.logLevelRewardDouble(4);

        // Also sets stageMeta, which onClosed reads through playUnlockEffect.
        refreshBoxes();
    }

    @Override
    protected void onClosed() {
        super.onClosed();
        // With no video claim, the base reward is granted for the clamped level and its coin
        // bursts play.
        if (!rewardClaimed) {
            player.rewardLevelUp(player.getClampedLevel());
            // Show reward effects when the doubled reward was not claimed
            playRewardEffects();
        }
        playUnlockEffect();
        rewardClaimed = false;
        player.guideChecker.refreshOpenFunStages();
        DebugLog.log("关闭升级弹窗");
        player.eventBus.post(GameEvent.close_levelUp_dialog);
        // Unregistering means a later VideoReward event no longer runs this dialog's handler after
        // it closes.
        player.eventBus.unregister(this);
    }

    private void registerVideoReward() {
        player.eventBus.register(GameEvent.VideoReward, this, (args)-> {
            int type = (int) args[0];
            // Other video point types are ignored. Example: goldReward 100 and diamondReward 5
            // open DoubleUpgradeRewardView with 300 and 15.
            if(type == TagHelper.VideoPointType.DoubleLevelUpRewardVideo.ordinal()) {
                // Set before hide, so onClosed skips granting the base reward.
                rewardClaimed = true;
                BigInt gold = goldReward.mul(3);
                int diamond = diamondReward * 3;
                game.getCurrentComponent().showDialog(DoubleUpgradeRewardView.class, new Object[]{gold, diamond});
                hide();
            }
        });
    }

    private void updateVideoButton() {
        Button b = bottomArea.findChild("m_videoBtn");
        // The video button shows only when the doubleLevelReward config is enabled.
        if (game.valueConfig.doubleLevelReward.isEnabled()) {
            b.setVisible(true);
            ((PlaneGame)stage).tagHelper.statsTracker.logLevelRewardDouble(5);
        } else {
            b.setVisible(false);
        }
    }

    void refreshBoxes() {
        // Looked up by the raw gameData.level. playUnlockEffect reads this same field later, at
        // close.
        stageMeta = jsonMeta.stageMetas.get(player.gameData.level);
        Widget box1 = bottomArea.findChild("m_box1");
        Widget box2 = bottomArea.findChild("m_box2");
        Widget box3 = bottomArea.findChild("m_box3");
        boolean hasFirst = true;
        // The first match wins: battle slot limit, then park slots, then a speed or shop unlock.
        // If none match, box1 is hidden.
        if (stageMeta.limitCount != 0 && !player.parkManager.hasMaxBattleSlots()) {
            box1.layoutData.setValue("box", "limit");
        } else if (stageMeta.parkCount != 0 && !player.parkManager.hasMaxParkSlots()) {
            box1.layoutData.setValue("box", "park");
        } else if ("speed".equals(stageMeta.openfun)) {
            box1.layoutData.setValue("box", "speed");
        } else if ("shop".equals(stageMeta.openfun)) {
            box1.layoutData.setValue("box", "shop");
        } else {
            hasFirst = false;
            box1.setVisible(false);
        }

        // With box1 gone, the gold and diamond boxes move to one third and two thirds of the stage
        // width. For a width of 720 that is 237.6 and 475.2.
        if (!hasFirst) {
            box2.setX(stage.getWidth() * 0.33f);
            box3.setX(stage.getWidth() * 0.66f);
        }

        box2.layoutData.setValue("box", "gold");
        box3.layoutData.setValue("box", "diamond");

        ((Label)box2.findChild("text")).setText("+" + goldReward.toUnit());
        ((Label)box3.findChild("text")).setText("+" + diamondReward);
    }

    private void playUnlockEffect() {
        Widget box1 = bottomArea.findChild("m_box1");
        // The effects fly from box1's stage origin. Speed and shop unlocks get no fly effect.
        Vector2 start = box1.getStageOrigin();
        // Uses the same first two conditions as box1 in refreshBoxes. The park case also closes the
        // shop.
        if (stageMeta.limitCount != 0 && !player.parkManager.hasMaxBattleSlots()) {
            gameScene.topLayer.playFlyEffect("limit", start, 0.6f);
        } else if (stageMeta.parkCount != 0 && !player.parkManager.hasMaxParkSlots()) {
            stage.getCurrentComponent().closeDialog(ShopPopup.class);
            gameScene.topLayer.playFlyEffect("park", start, 0.6f);
        }
    }

    private void playRewardEffects() {
        // Gold
        if (!goldReward.isZero()) {
            // Each burst starts at point (50,50) inside its box, with 15 pieces for gold and 3 for
            // diamond. A zero amount skips its burst.
            Vector2 coordinate = bottomArea.findChild("m_box2").localToStageCoordinates(50, 50);
            gameScene.scheduleCoinBurst("gold", false, 15, coordinate, goldReward.toUnit(), 0.6f);
        }
        // Diamond
        if (diamondReward != 0) {
            Vector2 coordinate = bottomArea.findChild("m_box3").localToStageCoordinates(50, 50);
            gameScene.scheduleCoinBurst("diamond", false, 3, coordinate, String.valueOf(diamondReward), 0.6f);
        }
    }
}
