/*
 * Popup that offers to replace a plane with a higher-level one, paid for either by a rewarded
 * video or by a fixed diamond price. setData must run before any purchase, because it records the
 * source plane id, computes the target id and fills the current and new icon and level nodes.
 * onLayout subscribes to video-reward events and onClosed unsubscribes, so a matching reward while
 * the popup is open takes the same buyPlane path as a successful diamond payment. buyPlane asks
 * the current scene's park layer to add the upgraded plane and shows a reward dialog on success.
 * It hides the popup whether or not the add succeeded.
 */
package unnamed;

import com.norrivex.merge.plane.tycoon.PlaneGame;
import com.norrivex.merge.plane.tycoon.GameEvent;
import com.norrivex.merge.plane.tycoon.GameScene;
import com.norrivex.merge.plane.tycoon.Player;
import com.norrivex.merge.plane.tycoon.ResultCode;
import com.norrivex.merge.plane.tycoon.TagHelper;
import com.norrivex.merge.plane.tycoon.data.ParkManager;
import com.ui.Button;
import com.ui.Label;
import com.ui.ParticleEffect;
import com.ui.PopupBase;
import com.ui.Widget;

public class FreeUpgradePlaneDialog extends PopupBase {
    private PlaneGame game;
    private Player player;
    private int diamondPrice;
    private Button videoButton;
    private Button diamondButton;
    private Widget starrySkyView;
    private int upgradePlaneId;
    private int planeId;
    private Widget newPlaneNode;
    private Widget curPlaneNode;

    public FreeUpgradePlaneDialog() {
        loadTemplate("space_main/界面/免费升级飞机界面");
        game = (PlaneGame) stage;
        player = game.player;
        videoButton = findChild("m_videoBtn");
        diamondButton = findChild("m_diamondBtn");
        // The price is read once here, so the label text and the amount charged in the diamond
        // click handler come from the same value.
        diamondPrice = player.metaData.constantMeta.freeUpgradePlane_diamondPrice;
        ((Label) diamondButton.findChild("m_priceText")).setText(String.valueOf(diamondPrice));
        curPlaneNode = findChild("m_curPlaneNode");
        newPlaneNode = findChild("m_newPlaneNode");
    }

    @Override
    public void setData(Object[] data) {
        // data[0] must be a boxed Integer holding the current plane id; any other type fails this
        // cast.
        planeId = (int) data[0];
        upgradePlaneId = calculateTargetPlaneId(planeId);
        curPlaneNode.findChild("icon").applyIcon("space_common/plane/" + player.metaData.planeMetas.get(planeId).stopImg);
        ((Label) curPlaneNode.findChild("levelText")).setText("Lv" + planeId);
        newPlaneNode.findChild("icon").applyIcon("space_common/plane/" + player.metaData.planeMetas.get(upgradePlaneId).stopImg);
        ((Label) newPlaneNode.findChild("levelText")).setText("Lv" + upgradePlaneId);
    }

    @Override
    protected void onLayout() {
        player.adManager.resetLeftPopSplitTime();
        game.tagHelper.statsTracker.logFreeUpgradePlane(4);
        // Rewards for other video points fail the ordinal check and are ignored; registering with
        // this popup as owner lets onClosed remove the handler with one call.
        player.eventBus.register(GameEvent.VideoReward, this, (o) -> {
            if ((int) o[0] == TagHelper.VideoPointType.FreeUpgradePlaneVideo.ordinal()) {
                buyPlane();
            }
        });
        updateDiamondButton();
        setupStarrySky();
    }

    void updateDiamondButton() {
        if (diamondButton != null) {
            // Any config value other than 1 disables the diamond option, and nothing in this popup
            // enables it again.
            if (game.valueConfig.freeUpgradePlane.getDiamond_button_display() != 1) {
                diamondButton.setEnabled(false);
            }
        }
    }

    private void setupStarrySky() {
        starrySkyView = findChild("m_StarrySky");
        ParticleEffect effectStarrySky = new ParticleEffect("res/particles/StarrySky.plist");
        starrySkyView.addChild(effectStarrySky);
        // The effect sits at the horizontal centre and 40% of the popup's height.
        effectStarrySky.setPosition(getWidth() * 0.5f, getHeight() * 0.4f);
    }

    @Override
    protected void onClosed() {
        player.adManager.resetAdsCd(TagHelper.VideoPointType.FreeUpgradePlaneVideo);
        player.eventBus.unregister(this);
    }

    @Override
    protected void buildContent() {
        videoButton.addClickListener(button -> {
            game.tagHelper.onFreeUpgradePlaneVideoClicked();
        });

        diamondButton.addClickListener(button -> {
            // On a failed charge the not-enough-diamonds result dialog is shown and this popup
            // stays open.
            if (player.costDiamond(diamondPrice)) {
                game.tagHelper.statsTracker.logFreeUpgradePlane(16);
                game.tagHelper.statsTracker.logDiamondSpend("buy_freeUpgradePlane");
                buyPlane();
            } else {
                game.tagHelper.statsTracker.logFreeUpgradePlane(17);
                ((GameScene) stage.getCurrentComponent()).showResultDialog(ResultCode.DiamondNotEnough);
            }
        });


        Button closeBtn = findChild("closeBtn");
        closeBtn.addClickListener(e -> hide());
    }

    private void buyPlane() {
        ParkManager.AddPlaneResult result = ((GameScene) stage.getCurrentComponent()).parkLayer.addUpgradedPlane(planeId, upgradePlaneId);
        if (result.result.isOk()) {
            // The shop popup is closed before the reward dialog opens, which receives the new
            // plane id and the slot index the park layer chose.
            stage.getCurrentComponent().closeDialog(ShopPopup.class);
            stage.getCurrentComponent().showDialog(RewardDialog.class, "plane", upgradePlaneId, result.slotIndex);
        }
        hide();
    }

    // Midway between the given plane and the highest unlocked one, capped at 30.
    private int calculateTargetPlaneId(int i) {
        // When maxUnlockPlaneId is 10 or less, one is added after the integer halving: i=5 with
        // max 8 gives 13/2=6, then 7. Above 10 there is no increment: i=20 with max 40 gives 30,
        // i=30 with max 40 gives 35, capped to 30, and i=15 with max 15 gives 15.
        int start;
        if (player.gameData.maxUnlockPlaneId > 10) {
            start = (i + player.gameData.maxUnlockPlaneId) / 2;
        } else {
            start = ((i + player.gameData.maxUnlockPlaneId) / 2) + 1;
        }
        return start > 30 ? 30 : start;
    }
}
