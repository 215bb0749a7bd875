/*
 * Popup that lets the player raise the free battle limit, either by watching a rewarded video or
 * by spending diamonds. The constructor reads the player and the price and fills the labels.
 * onLayout subscribes to the video reward event, and buildContent wires up the buttons. Both
 * reward paths end the same way: addRewardLimit, then a RewardDialog with the "limit" argument,
 * then hide.
 */
package unnamed;

import com.ui.Button;
import com.ui.Label;
import com.ui.PopupBase;
import com.norrivex.merge.plane.tycoon.GameEvent;
import com.norrivex.merge.plane.tycoon.Player;
import com.norrivex.merge.plane.tycoon.ResultCode;
import com.norrivex.merge.plane.tycoon.TagHelper;

/**
 * 免费上阵数弹窗.
 */
public class FreeLimitPopup extends PopupBase {
    private com.norrivex.merge.plane.tycoon.PlaneGame game;
    private Player player;

    private int diamondPrice;

    private Button videoButton;

    private Button diamondButton;

    public FreeLimitPopup() {
        this.loadTemplate("space_main/界面/免费上阵数界面");
        // The stage must be a PlaneGame, or this cast fails.
        this.game = (com.norrivex.merge.plane.tycoon.PlaneGame) stage;
        this.player = this.game.player;

        videoButton = findChild("m_videoBtn");
        diamondButton = findChild("m_diamondBtn");

        this.diamondPrice = this.player.metaData.constantMeta.freeLimit_diamondPrice;

        Label priceText = diamondButton.findChild("m_priceText");
        priceText.setText(String.valueOf(diamondPrice));

        Label limitCountText = this.findChild("limitCountText");
        // Shows the fighting count over the total limit, e.g. 3 fighting out of 8 gives "3/8"; it
        // is set once here and nothing in this class refreshes it.
        limitCountText.setText(this.player.parkManager.countFighting() + "/" + this.player.gameData.totalLimitCount);
    }

    @Override
    protected void onLayout() {
        // 刷新 广告弹出时间限制
        player.adManager.resetLeftPopSplitTime();

        // 点击免费上阵数弹框
        this.game.tagHelper.statsTracker.logFreeBattles(4);

        this.player.eventBus.register(GameEvent.VideoReward, this, args -> {
            int videoType = (int) args[0];
            // Only rewards for the FreeLimitVideo point count here; other video rewards sent on
            // the same event are ignored.
            if (videoType == TagHelper.VideoPointType.FreeLimitVideo.ordinal()) {
                this.player.addRewardLimit();

                this.game.getCurrentComponent().showDialog(RewardDialog.class, "limit");
                this.hide();
            }
        });

        refreshButtonVisibility();
    }

    void refreshButtonVisibility() {
        // 按配置隐藏钻石购买按钮
        if (this.diamondButton != null && this.game.valueConfig.freeLimit.getDiamond_button_display() != 1) {
            this.diamondButton.setVisible(false);
        }
    }

    @Override
    protected void onClosed() {
        // Drops the handler registered with this popup as owner, so later video rewards no longer
        // grant the limit through a closed popup.
        this.player.eventBus.unregister(this);
    }

    @Override
    protected void buildContent() {
        videoButton.addClickListener(sender -> {
            ((com.norrivex.merge.plane.tycoon.PlaneGame) stage).tagHelper.onFreeLimitVideoClicked();
        });

        diamondButton.addClickListener(sender -> {
            // The reward is granted only when costDiamond returns true; otherwise failure 17 is
            // logged and the DiamondNotEnough result is shown.
            if (this.player.costDiamond(diamondPrice)) {
                this.player.addRewardLimit();

                this.game.tagHelper.statsTracker.logFreeBattles(16);
                this.game.tagHelper.statsTracker.logDiamondSpend("buy_freeLimit");

                this.game.getCurrentComponent().showDialog(RewardDialog.class, "limit");
                this.hide();
            } else {
                this.game.tagHelper.statsTracker.logFreeBattles(17);
                ((com.norrivex.merge.plane.tycoon.GameScene) this.stage.getCurrentComponent()).showResultDialog(ResultCode.DiamondNotEnough);
            }
        });

        Button closeBtn = findChild("closeBtn");
        closeBtn.addClickListener(sender -> {
            this.hide();
        });
    }
}
