/*
 * The constructor finds the game, the player and the buttons, and shows the diamond price; setData
 * keeps the reward and displays it. The buttons only set the multiplier and hide the dialog. The
 * gold itself is granted in onClosed as reward times times, followed by the coin animation and,
 * where due, the boss warning.
 */
package unnamed;

import com.badlogic.gdx.math.Vector2;
import com.ui.BigInt;
import com.ui.Button;
import com.ui.Label;
import com.ui.PopupBase;
import com.norrivex.merge.plane.tycoon.GameScene;
import com.norrivex.merge.plane.tycoon.PlaneGame;
import com.norrivex.merge.plane.tycoon.Player;
import com.norrivex.merge.plane.tycoon.ResultCode;

/**
 * 离线奖励弹窗: the gold earned while away (data[0]). Claim takes it; the diamond button pays
 * offline_diamondPrice for twice as much. The pending reward is cleared as the dialog shows, so
 * it neither opens again nor pays twice.
 */
public class OfflineRewardDialog extends PopupBase {
    private PlaneGame game;
    private Player player;
    private BigInt reward;
    /**
     * Multiplier used in onClosed: it stays 1 on a plain claim or close, and becomes 2 only after
     * the diamond payment succeeds.
     */
    private int times = 1;
    private int diamondPrice;
    private Button claimButton;
    private Button diamondButton;

    public OfflineRewardDialog() {
        loadTemplate("space_main/界面/离线奖励界面");
        game = (PlaneGame) stage;
        player = game.player;
        claimButton = findChild("m_claimBtn");
        diamondButton = findChild("m_diamondBtn");
        diamondPrice = player.metaData.constantMeta.offline_diamondPrice;
        ((Label) diamondButton.findChild("m_priceText")).setText(String.valueOf(diamondPrice));
    }

    @Override
    public void setData(Object[] data) {
        reward = (BigInt) data[0];
        ((Label) findChild("m_goldText")).setText(reward.toUnit());
    }

    @Override
    protected void onLayout() {
        player.clearOfflineReward();
    }

    @Override
    protected void buildContent() {
        claimButton.addClickListener(sender -> hide());
        diamondButton.addClickListener(sender -> {
            // When this is false the dialog stays open with times at 1, so the player can still
            // take the plain reward.
            if (player.costDiamond(diamondPrice)) {
                game.tagHelper.statsTracker.logDiamondSpend("buy_offlineReward");
                times = 2;
                hide();
            } else {
                ((GameScene) stage.getCurrentComponent()).showResultDialog(ResultCode.DiamondNotEnough);
            }
        });
    }

    @Override
    protected void onClosed() {
        // For example, a reward of 500 after the diamond purchase gives times 2, so 1000 gold is
        // granted.
        BigInt gold = reward.mul(times);
        player.addGoldNotify(gold, true);
        GameScene scene = (GameScene) stage.getCurrentComponent();
        // The coin animation is labelled with the granted amount, formatted by toUnit.
        scene.spawnCoinBurst("gold", true, 30, new Vector2(0, 0), gold.toUnit());
        // GameScene.onAdded skips the boss warning while this dialog shows.
        if (player.isBossStage(player.gameData.level) && !player.inBossBattle) {
            scene.fightingLayer.showBossWarning();
        }
    }
}
