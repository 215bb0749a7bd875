/*
 * Offers the player one extra park slot, either through a rewarded video or for a fixed diamond
 * price read from the constant metadata. The constructor loads the template, caches both buttons
 * and prints the price; setData records the entry point, which onLayout logs together with the
 * opening; onLayout also registers for video rewards and hides the diamond button unless the value
 * config enables it. Both payment paths end in givePark, which grants the slot, opens the reward
 * dialog and closes the popup. onClosed drops the bus registration made in onLayout.
 */
package unnamed;

import com.ui.Button;
import com.ui.Label;
import com.ui.PopupBase;
import com.norrivex.merge.plane.tycoon.GameEvent;
import com.norrivex.merge.plane.tycoon.GameScene;
import com.norrivex.merge.plane.tycoon.PlaneGame;
import com.norrivex.merge.plane.tycoon.Player;
import com.norrivex.merge.plane.tycoon.ResultCode;
import com.norrivex.merge.plane.tycoon.TagHelper;

/**
 * 免费停机位弹窗: one more park slot, by video or diamonds. data[0] is the entry that opened it
 * (1 = the plus button, 2 = no empty slot for a purchase); the debug menu passes none.
 */
public class FreeParkAdPopup extends PopupBase {
    private PlaneGame game;
    private Player player;
    private int diamondPrice;
    private int entry;
    private Button videoButton;
    private Button diamondButton;

    public FreeParkAdPopup() {
        loadTemplate("space_main/界面/免费停机位界面");
        game = (PlaneGame) stage;
        player = game.player;
        videoButton = findChild("m_videoBtn");
        diamondButton = findChild("m_diamondBtn");
        diamondPrice = player.metaData.constantMeta.freePark_diamondPrice;
        ((Label) diamondButton.findChild("m_priceText")).setText(String.valueOf(diamondPrice));
    }

    @Override
    public void setData(Object[] data) {
        // A null or empty data array gives entry 0, which is what the debug menu produces.
        entry = data != null && data.length > 0 ? (int) data[0] : 0;
    }

    @Override
    protected void onLayout() {
        player.adManager.resetLeftPopSplitTime();
        game.tagHelper.statsTracker.logFreeSpaceWithCount(4, entry);
        player.eventBus.register(GameEvent.VideoReward, this, args -> {
            // Only a reward for the free-park video point grants the slot; rewards for other video
            // points on the same bus are ignored.
            if ((int) args[0] == TagHelper.VideoPointType.FreeParkVideo.ordinal()) {
                givePark();
            }
        });
        if (game.valueConfig.freePark.getDiamond_button_display() != 1) {
            diamondButton.setVisible(false);
        }
    }

    @Override
    protected void buildContent() {
        videoButton.addClickListener(sender -> game.tagHelper.onFreeParkVideoClicked());
        diamondButton.addClickListener(sender -> {
            // On success the spend is logged and the slot granted; on failure a
            // not-enough-diamonds result is shown and the popup stays open.
            if (player.costDiamond(diamondPrice)) {
                game.tagHelper.statsTracker.logFreeSpaceWithCount(16, entry);
                game.tagHelper.statsTracker.logDiamondSpend("buy_freePark");
                givePark();
            } else {
                game.tagHelper.statsTracker.logFreeSpaceWithCount(17, entry);
                ((GameScene) stage.getCurrentComponent()).showResultDialog(ResultCode.DiamondNotEnough);
            }
        });
        ((Button) findChild("closeBtn")).addClickListener(sender -> hide());
    }

    private void givePark() {
        player.addRewardPark();
        stage.getCurrentComponent().showDialog(RewardDialog.class, "park");
        hide();
    }

    @Override
    protected void onClosed() {
        player.eventBus.unregister(this);
    }
}
