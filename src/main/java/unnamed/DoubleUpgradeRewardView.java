/*
 * Shows a popup with a pending gold and diamond reward beside the player's current balances.
 * setData receives the reward pair and re-centres the reward nodes when only one reward is
 * nonzero. onLayout subscribes the balance labels to player change events. onClosed credits the
 * rewards, plays a coin burst from each reward node's position, and unsubscribes. setData must run
 * before the popup closes, because onClosed reads goldAmount.
 */
package unnamed;

import com.badlogic.gdx.math.Vector2;
import com.ui.BigInt;
import com.ui.Button;
import com.ui.Label;
import com.ui.ParticleEffect;
import com.ui.PopupBase;
import com.ui.Widget;
import com.fui.tween.TweenFactory;
import com.norrivex.merge.plane.tycoon.GameEvent;
import com.norrivex.merge.plane.tycoon.GameScene;
import com.norrivex.merge.plane.tycoon.PlaneGame;
import com.norrivex.merge.plane.tycoon.Player;

public class DoubleUpgradeRewardView extends PopupBase {


	private com.ui.Label goldLabel;

	private com.ui.Label diamondLabel;

	private Player player;

	private com.norrivex.merge.plane.tycoon.PlaneGame game;

	private Widget goldRewardNode;
	private Widget diamondRewardNode;
	private BigInt goldAmount;
	private int diamondReward;

	private com.ui.ActionQueue effectTimer = new com.ui.ActionQueue();

	/**
	 * The stage is cast to PlaneGame, and the child lookups run before addParticles,
	 * startLightAnimation and the label updates, which all use those nodes.
	 */
	public DoubleUpgradeRewardView() {
		loadTemplate("space_main/界面/双倍升级奖励界面");

		game = (PlaneGame) stage;
		player = game.player;

		goldLabel = findChild("m_goldNode").findChild("text");
		diamondLabel = findChild("m_diamondNode").findChild("text");
		goldRewardNode = findChild("m_goldRewardNode");
		diamondRewardNode = findChild("m_diamondRewardNode");
		findChild("m_background").setSize(game.getWidth(), game.getHeight());


		addParticles();
		startLightAnimation();
		
		updateGold();
		updateDiamond();
		enableStateUpdate();

	}

	@Override
	public void setData(Object[] data) {
		// data[0] must be a BigInt and data[1] an Integer; any other types throw
		// ClassCastException.
		goldAmount = (BigInt) data[0];
		diamondReward = (int) data[1];

		// With only diamonds, the gold node is hidden and the diamond node is centred at full
		// scale. When both rewards are nonzero, or both are zero, the template layout is kept.
		if (goldAmount.isZero() && diamondReward != 0) {
			diamondRewardNode.setScale(1);
			goldRewardNode.setVisible(false);
			diamondRewardNode.setX(stage.getWidth() * 0.5f);
		}

		if (!goldAmount.isZero() && diamondReward == 0) {
			diamondRewardNode.setVisible(false);
			goldRewardNode.setScale(1);
			goldRewardNode.setX(stage.getWidth() * 0.5f);
		}

		if (!goldAmount.isZero()) {
			
		}

		((Label)goldRewardNode.findChild("text")).setText(goldAmount.toUnit());
		((Label)diamondRewardNode.findChild("text")).setText(String.valueOf(diamondReward));
	}

	@Override
	protected void onLayout() {
		setZIndex(101);

		// Both handlers are registered under this popup as owner, so the single unregister call in
		// onClosed removes both.
		player.eventBus.register(GameEvent.player_gold_changed, this, data -> updateGold());
		player.eventBus.register(GameEvent.player_diamond_changed, this, data -> updateDiamond());
	}

	@Override
	protected void onClosed() {
		setZIndex(0);

		// A zero reward is neither credited nor shown as a burst. Gold uses 50 particles and
		// diamonds 15, and each burst starts at its reward node's stage origin.
		if (!goldAmount.isZero()) {
			player.addGold(goldAmount);
			Vector2 target = goldRewardNode.getStageOrigin();
			((GameScene)game.getCurrentComponent()).spawnCoinBurst("gold", true, 50, target, goldAmount.toUnit());
		}

		if (diamondReward != 0) {
			player.addDiamond(diamondReward);
			Vector2 target = diamondRewardNode.getStageOrigin();
			((GameScene)game.getCurrentComponent()).spawnCoinBurst("diamond", true, 15, target, String.valueOf(diamondReward));
		}

		// These player refreshes run on every close, after any rewards have been added.
		player.guideChecker.refreshOpenFunStages();
		player.resetMaxLevelReward();
		player.eventBus.unregister(this);
	}

	@Override
	public void act(float delta) {
		super.act(delta);

		// The action queue only advances when this act call ticks it each frame.
		effectTimer.update(delta);
	}

	private void updateGold() {
		goldLabel.setText(player.gameData.gold.toUnit());
	}

	private void updateDiamond() {
		diamondLabel.setText(String.valueOf(player.gameData.diamond));
	}

	@Override
	protected void buildContent() {
		((Button) findChild("closeBtn")).addClickListener(c -> this.hide());
	}

	private void addParticles() {
		Widget particleLayer = findChild("particleLayer");
		ParticleEffect particleActor = new ParticleEffect("res/particles/StarrySky.plist");
		particleLayer.addChild(particleActor);

		particleActor.setPosition(stage.getWidth() * 0.5f, stage.getHeight() * 0.4f);
	}

	private void startLightAnimation() {

		Widget light = goldRewardNode.findChild("light");
		light.addTween(TweenFactory.rotateBy(5, 180)).setRepeat(-1);

		light = diamondRewardNode.findChild("light");
		light.addTween(TweenFactory.rotateBy(5, 180)).setRepeat(-1);
	}
}
