/*
 * Offers the player a gold reward, paid for either by watching a video or by spending diamonds.
 * The constructor looks up the widgets, shows the diamond price and the remaining daily uses, and
 * fixes the reward amount once. onLayout registers a VideoReward handler that shows RewardDialog
 * and hides this popup, and onClosed removes that handler. The video button only spends a use and
 * notifies tagHelper, so the reward on that path arrives later through the event. The diamond
 * button grants the reward at once.
 */
package unnamed;

import com.badlogic.gdx.math.Vector2;
import com.ui.BigInt;
import com.ui.Button;
import com.ui.DebugLog;
import com.ui.Label;
import com.ui.ParticleEffect;
import com.ui.PopupBase;
import com.ui.Widget;
import com.norrivex.merge.plane.tycoon.GameEvent;
import com.norrivex.merge.plane.tycoon.GameScene;
import com.norrivex.merge.plane.tycoon.PlaneGame;
import com.norrivex.merge.plane.tycoon.Player;
import com.norrivex.merge.plane.tycoon.ResultCode;
import com.norrivex.merge.plane.tycoon.TagHelper;

public class FreeGoldDialog extends PopupBase {
    private String dialogName = "FreeGoldDialog";
    private PlaneGame game;
    private Player player;

    private Widget flashImage;
    private Button videoButton;
    private Button diamondButton;
    private Label timeLimitText;
    private Label goldText;

    private int diamondPrice;
    private BigInt goldReward;

    public FreeGoldDialog() {
        loadTemplate("space_main/界面/金币不足界面");
        // Casting stage to PlaneGame means the popup only works when its stage is a PlaneGame; any
        // other stage throws ClassCastException here.
        game = (PlaneGame)stage;
        player = game.player;

        flashImage = findChild(new String[]{"m_flash"});
        videoButton = findChild(new String[]{"m_videoBtn"});
        diamondButton = findChild(new String[]{"m_diamondBtn"});
        timeLimitText = findChild(new String[]{"m_timeLimitText"});
        goldText = findChild(new String[]{"m_goldText"});

        diamondPrice = player.metaData.constantMeta.freeGold_diamondPrice;
        (((Label)diamondButton.findChild(new String[]{"m_priceText"}))).setText(String.valueOf(diamondPrice));
        // Shows the remaining uses over the daily allowance, for example "2/5".
        timeLimitText.setText(player.adManager.getLeftFreeGoldTime() + "/" + player.metaData.constantMeta.freeGoldDailyTime);

        // The reward is computed once, so the video path and the diamond path both grant this same
        // value even if offline income changes while the popup is open.
        goldReward = calcGoldReward();
        goldText.setText("+" + goldReward.toUnit());
    }

    // 闪烁特效
    private void addFlashEffect() {
        if (DebugLog.enabled) DebugLog.logWidget(dialogName,"m_flash", flashImage);
        if (flashImage != null) {
            // The center is in the widget's own coordinates because the particle is added as a
            // child of flashImage.
            Vector2 center = new Vector2(flashImage.getWidth() * 0.5f, flashImage.getHeight() * 0.5f);
            ParticleEffect particle = new ParticleEffect("res/particles/flash.plist");
            particle.setPositionFrom(center);

            flashImage.addChild(particle);
        }
    }

    /**
     * Grants 360 times the offline reward, with a floor of 1000: an offline reward of 2 gives 720,
     * which is raised to 1000, while 10 gives 3600.
     */
    private BigInt calcGoldReward() {
        BigInt reward = player.parkManager.calcOfflineReward().mul(360);
        return !reward.lessThan(1000)? reward : new BigInt(1000);
    }

    @Override
    protected void onLayout() {
        player.adManager.resetLeftPopSplitTime();

        game.tagHelper.statsTracker.logFreeGold(4);

        // Registering with this as owner lets onClosed remove the handler with unregister(this).
        player.eventBus.register(GameEvent.VideoReward, this,
                (args) -> {
                    int rewardType = (int) args[0];
                    // Video rewards of any other type are ignored, so other placements do not
                    // trigger this popup's reward.
                    if (rewardType == TagHelper.VideoPointType.FreeGoldVideo.ordinal()) {
                        game.getCurrentComponent().showDialog(RewardDialog.class, new Object[]{"gold", goldReward});
                        hide();
                    }
                });
        addFlashEffect();
        updateDiamondButton();
    }

    void updateDiamondButton() {
        // The button is hidden whenever the configured value is anything but 1, and no code here
        // makes it visible again.
        if (diamondButton != null && game.valueConfig.freeGold.getDiamond_button_display() != 1) {
            diamondButton.setVisible(false);
        }
    }

    @Override
    protected void onClosed() {
        player.eventBus.unregister(this);
    }

    @Override
    protected void buildContent() {
        // Clicking only spends a free-gold use; the gold is granted by the VideoReward handler
        // registered in onLayout.
        videoButton.addClickListener((self) -> {
            // 广告免费获得一个金币奖励
            player.adManager.costFreeGoldTime();
            ((PlaneGame)stage).tagHelper.onFreeGoldVideoClicked();
        });
        diamondButton.addClickListener((self) -> {
            // A use is spent and the reward shown only when costDiamond succeeds; otherwise stat
            // 17 is logged and the DiamondNotEnough result dialog opens.
            if (player.costDiamond(diamondPrice)) {
                player.adManager.costFreeGoldTime();
                game.tagHelper.statsTracker.logFreeGold(16);
                game.tagHelper.statsTracker.logDiamondSpend("buy_freeGold");
                game.getCurrentComponent().showDialog(RewardDialog.class, new Object[]{"gold", goldReward});
                hide();
            } else {
                game.tagHelper.statsTracker.logFreeGold(17);
                ((GameScene)stage.getCurrentComponent()).showResultDialog(ResultCode.DiamondNotEnough);
            }
        });
        ((Button)findChild(new String[]{"closeBtn"})).addClickListener((self) -> {
            hide();
        });
    }
}
