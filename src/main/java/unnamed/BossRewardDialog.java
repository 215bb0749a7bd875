/*
 * Shows the reward of the boss stage just beaten and pays it only when the dialog closes. The
 * constructor reads gold and diamonds from the stage meta of the current clamped level. onLayout
 * pauses the player, fills the labels and listens for video rewards; a BossDoubleReward video sets
 * the multiplier and closes the dialog. onClosed stops listening, pays the reward times the
 * multiplier, posts the diamond change, unpauses, and only then advances the level.
 */
package unnamed;

import com.ui.BigInt;
import com.ui.Button;
import com.ui.Label;
import com.ui.PopupBase;
import com.norrivex.merge.plane.tycoon.GameEvent;
import com.norrivex.merge.plane.tycoon.JsonMeta;
import com.norrivex.merge.plane.tycoon.PlaneGame;
import com.norrivex.merge.plane.tycoon.Player;
import com.norrivex.merge.plane.tycoon.TagHelper;

/**
 * Boss reward screen, opened by FightingLayer.resetBattle when a boss is beaten. Closing it pays
 * the stage's bossGold and bossDiamond (twice after a BossDoubleReward video) and moves on to the
 * next level.
 */
public class BossRewardDialog extends PopupBase {
    private PlaneGame game;
    private Player player;
    private BigInt gold;
    private int diamond;
    /**
     * Reward multiplier: 1 normally, 2 once the double-reward video has paid out, e.g. 5 diamonds
     * become 10.
     */
    private int times = 1;

    public BossRewardDialog() {
        loadTemplate("space_main/界面/Boss奖励界面");
        game = (PlaneGame) stage;
        player = game.player;
        // Read before addLevel, so the reward is the beaten boss stage's.
        JsonMeta.StageMeta stageMeta = player.metaData.stageMetas.get(player.getClampedLevel());
        gold = stageMeta.bossGold;
        diamond = stageMeta.bossDiamond;
    }

    @Override
    protected void onLayout() {
        // the stage clock stands still while the reward is up, as under the level-up dialog
        player.isPaused = true;
        ((Label) findChild("m_goldText")).setText(gold.toUnit());
        ((Label) findChild("m_diamondText")).setText(String.valueOf(diamond));
        findChild("m_videoBtn").setVisible(game.valueConfig.bossDoubleReward.isEnabled());
        // Other video point types share this event and are ignored; times is set before hide so
        // onClosed already sees 2 when it pays.
        player.eventBus.register(GameEvent.VideoReward, this, args -> {
            if ((int) args[0] == TagHelper.VideoPointType.BossDoubleReward.ordinal()) {
                times = 2;
                hide();
            }
        });
        game.tagHelper.statsTracker.logBossDoubleReward(4, player.getClampedLevel());
    }

    @Override
    protected void buildContent() {
        ((Button) findChild("m_videoBtn")).addClickListener(w -> game.tagHelper.onBossDoubleRewardVideoClicked());
        ((Button) findChild("m_closeBtn")).addClickListener(w -> hide());
    }

    @Override
    protected void onClosed() {
        // Unregistering first keeps a late video reward from changing times or hiding again after
        // payment.
        player.eventBus.unregister(this);
        player.addGoldNotify(gold.mul(times), true);
        player.addDiamond(diamond * times);
        player.eventBus.post(GameEvent.player_diamond_changed, new Object[0]);
        player.isPaused = false;
        // addLevel comes last; the amounts were fixed in the constructor, so moving to the next
        // stage here does not change them.
        player.addLevel();
    }
}
