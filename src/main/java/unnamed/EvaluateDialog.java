/*
 * Shows the in-game rating popup, with five star buttons, a store button, an option choice with
 * submit and close buttons, each reporting an analytics event through the player's stats tracker.
 * The constructor loads the layout template and caches player and metadata. buildContent wires the
 * buttons and a layoutData listener, and onLayout looks up the star, text and submit views, resets
 * the stars and applies the guide state. Tapping a star animates the stars up to it, then switches
 * the guide state to guideGP for five stars or option otherwise. That state writes scoreGuide and
 * tabDiamond into layoutData and disables the stars.
 */
package unnamed;

import com.badlogic.gdx.utils.Array;
import com.ui.DebugLog;
import com.ui.ParticleEffect;
import com.ui.PopupBase;
import com.fui.tween.EaseType;
import com.fui.tween.TweenFactory;
import com.norrivex.merge.plane.tycoon.GameScene;
import com.norrivex.merge.plane.tycoon.JsonMeta;
import com.norrivex.merge.plane.tycoon.PlaneGame;
import com.norrivex.merge.plane.tycoon.Player;

public class EvaluateDialog extends PopupBase
{
	private Player player;
	private JsonMeta meta;
	private boolean testMode;
	/**
	 * Reward switch from the value config; only the value 2 selects the doubled-diamond tab, and
	 * test mode forces 2.
	 */
	private int rewardMultiplier;
	/**
	 * Option id reported by the layoutData listener and sent with evaluate_submit.
	 */
	private int selectedId;
	/**
	 * Star tapped, 1 to 5; 0 means none yet, which selects the plain close event.
	 */
	private int tappedStar;
	private com.ui.Button closeBtn;
	private com.ui.Button bottomCloseBtn;
	private com.ui.Button submitBtn;
	private Array<StarHolder> stars;

	/**
	 * One of guide, option or guideGP once set; null until a state is applied.
	 */
	private String guideState;
	private String evaluate1;
	private String evaluate2;
	private String evaluate3;
	private String evaluate4;

	private com.ui.Button text1View;
	private com.ui.Button text2View;
	private com.ui.Button text3View;
	private com.ui.Button text4View;

	@Override
	public void setData(Object[] args)
	{
		super.setData(args);
		// Only a first argument equal to "test" turns test mode on; an empty array leaves it off.
		if (args.length <= 0 || !args[0].equals("test"))
			return;

		DebugLog.log("测试数据", args[0]);
		this.testMode = true;
	}

	@Override
	protected void onAdded()
	{
		super.onAdded();
	}

	@Override
	protected void onLayout()
	{
		this.rewardMultiplier = ((PlaneGame)this.stage).valueConfig.evaluate.getRewardSwitch();
		if (this.testMode)
			this.rewardMultiplier = 2;

		this.player.game.tagHelper.statsTracker.recordEvent("evaluate_active", 0, 0);
		this.submitBtn = (com.ui.Button)this.findChild("m_submitBtn");
		// Submit stays disabled until the layoutData listener reports an option choice.
		this.submitBtn.setEnabled(false);
		this.evaluate1 = this.meta.constantMeta.evaluate.evaluate1;
		this.evaluate2 = this.meta.constantMeta.evaluate.evaluate2;
		this.evaluate3 = this.meta.constantMeta.evaluate.evaluate3;
		this.evaluate4 = this.meta.constantMeta.evaluate.evaluate4;
		this.text1View = (com.ui.Button)this.findChild("m_evaluateText1");
		this.text2View = (com.ui.Button)this.findChild("m_evaluateText2");
		this.text3View = (com.ui.Button)this.findChild("m_evaluateText3");
		this.text4View = (com.ui.Button)this.findChild("m_evaluateText4");
		// Stars must exist before applyGuideState, because the option and guideGP states disable
		// them.
		this.setupStars();
		this.applyGuideState();
		this.updateTexts();
		this.onShow();
		// Run last so tabDiamond matches whatever scoreGuide ended up as.
		this.updateGuideTab();
	}

	@Override
	protected void onClosed()
	{
		super.onClosed();
	}

	public EvaluateDialog()
	{
		this.loadTemplate("space_main/GameScore");
		PlaneGame game = (PlaneGame)this.stage;
		this.player = game.player;
		this.meta = (JsonMeta)game.jsonMeta;
	}

	public void onShow()
	{
	}

	void updateTexts()
	{
		// Each text is applied only when both the string and its view exist, so a missing entry
		// leaves the template text.
		if (this.evaluate1 != null && this.text1View != null)
			this.text1View.applyText(this.evaluate1);

		if (this.evaluate2 != null && this.text2View != null)
			this.text2View.applyText(this.evaluate2);

		if (this.evaluate3 != null && this.text3View != null)
			this.text3View.applyText(this.evaluate3);

		if (this.evaluate4 != null && this.text4View != null)
			this.text4View.applyText(this.evaluate4);
	}

	void updateGuideTab()
	{
		// Example: scoreGuide guideGP with multiplier 2 sets tabDiamond to 2; guideGP with
		// multiplier 1, or any other state, sets it to 1.
		String guideValue = this.layoutData.getValue("scoreGuide");
		DebugLog.log("scoreGuide", guideValue, this.layoutData.getValue("tabDiamond"), rewardMultiplier);

		if (guideValue.equals("guideGP") && this.rewardMultiplier == 2)
		{
			if (DebugLog.enabled)
				DebugLog.log("//显示诱导增加钻石", rewardMultiplier);

			this.layoutData.setValue("tabDiamond", "2");
			return;
		}

		this.layoutData.setValue("tabDiamond", "1");
	}

	void setupStars()
	{
		this.stars = new Array<>();
		// Looks up star_N_Btn, star_N_active and star_N for N from 1 to 5, hiding each active
		// image at the start.
		for (int i = 1; i <= 5; i++)
		{
			String btnName = "star_" + i + "_Btn";
			String activeName = "star_" + i + "_active";
			String glowName = "star_" + i;
			com.ui.Button button = (com.ui.Button)this.findChild(btnName);
			final com.ui.ImageObject activeView = (com.ui.ImageObject)this.findChild(activeName);
			final com.ui.ImageObject glowView = (com.ui.ImageObject)this.findChild(glowName);
			activeView.setAlpha(0f);

			StarHolder holder = new StarHolder();
			holder.button = button;
			holder.activeView = activeView;
			holder.glowView = glowView;
			this.stars.add(holder);
		}

		for (int i = 0; i < this.stars.size; i++)
		{
			StarHolder holder = this.stars.get(i);
			// 1-based copy captured by the listener, so star 5 is index 4.
			int starIndex = i + 1;
			holder.button.addClickListener(btn ->
			{
				// The guide change comes last and disables every star, so only the first tap is
				// recorded and animated.
				this.player.markEvaluated();
				this.player.game.tagHelper.statsTracker.recordEvent("evaluate_tap", starIndex, 0);
				this.tappedStar = starIndex;
				this.animateStars(starIndex);
				if (starIndex == 5)
					this.onGuideStateChanged("guideGP");
				else
					this.onGuideStateChanged("option");
			});
		}
	}

	void disableStars()
	{
		for (int i = 0; i < this.stars.size; i++)
		{
			StarHolder holder = this.stars.get(i);
			holder.button.setEnabled(false);
		}
	}

	void setGuideState(String state)
	{
		this.guideState = state;
		// Writing scoreGuide before updateGuideTab lets that method read the new state back.
		this.layoutData.setValue("scoreGuide", state);
		this.updateGuideTab();
	}

	/**
	 * Stars below starCount fade and pop in, staggered 0.1 s apart, each spawning a particle burst
	 * 0.2 s after its own start; the rest are hidden. Example: starCount 3 starts stars 0, 1, 2 at
	 * 0, 0.1, 0.2 s with bursts at 0.2, 0.3, 0.4 s.
	 */
	void animateStars(int starCount)
	{
		int activeIndex = 0;
		for (int i = 0; i < this.stars.size; i++)
		{
			StarHolder holder = this.stars.get(i);
			com.ui.Button button = holder.button;
			com.ui.Widget activeView = holder.activeView;
			com.ui.Widget glowView = holder.glowView;
			DebugLog.log("点击了", i, starCount);

			if (i <= starCount - 1)
			{
				// Resetting scale and stopping old tweens restarts the pop from zero if tweens are
				// still running.
				activeView.setScale(0f);
				activeView.setVisible(true);
				activeView.stopTweens();
				float delay = activeIndex * 0.1f;
				activeView.addTween(TweenFactory.fadeTo(0.3f, 1f).setDelay(delay));
				activeView.addTween(TweenFactory.scaleTo(0.3f, 1f, EaseType.BackOut).setDelay(delay));
				delay += 0.2f;
				activeView.addTween(TweenFactory.delayCall(delay, () ->
				{
					ParticleEffect particleEffect = new ParticleEffect("res/particles/star_explosion.plist");
					particleEffect.setEmitting(true);
					// The burst is centred within the glow image and attached to it as a child.
					particleEffect.setPosition((glowView.getWidth() * 0.5f), (glowView.getHeight() * 0.5f));
					particleEffect.setScale(1.2f);
					glowView.addChild(particleEffect);
				}));
				activeIndex += 1;
				continue;
			}
			activeView.setAlpha(0f);
		}
	}

	void applyGuideState()
	{
		this.onGuideStateChanged(this.guideState);
	}

	/**
	 * With no state given, guideState only adopts the layout's scoreGuide and nothing else
	 * changes. Option and guideGP each log an event and disable the stars, and any unknown value
	 * is only stored.
	 */
	void onGuideStateChanged(String state)
	{
		this.guideState = state;
		if (this.guideState == null || this.guideState == "")
		{
			this.guideState = this.layoutData.getValue("scoreGuide");
			return;
		}

		if (this.guideState.equals("guide"))
		{
			this.setGuideState("guide");
			return;
		}

		if (this.guideState.equals("option"))
		{
			this.player.game.tagHelper.statsTracker.recordEvent("evaluate_otherStar", 0, 0);
			this.setGuideState("option");
			this.disableStars();
			return;
		}

		if (this.guideState.equals("guideGP"))
		{
			this.player.game.tagHelper.statsTracker.recordEvent("evaluate_fiveStar", this.rewardMultiplier, 0);
			this.setGuideState("guideGP");
			this.disableStars();
		}
	}

	@Override
	protected void buildContent()
	{
		this.closeBtn = (com.ui.Button)this.findChild("m_close");
		this.closeBtn.addClickListener(btn ->
		{
			// The close event depends on the tap: 5 gives evaluate_fiveStar_close with the
			// multiplier, 1 to 4 gives evaluate_otherStar_close, and none gives evaluate_close.
			if (this.tappedStar == 5)
				this.player.game.tagHelper.statsTracker.recordEvent("evaluate_fiveStar_close", this.rewardMultiplier, 0);
			else if (this.tappedStar != 0)
				this.player.game.tagHelper.statsTracker.recordEvent("evaluate_otherStar_close", 0, 0);
			else
				this.player.game.tagHelper.statsTracker.recordEvent("evaluate_close", 0, 0);
			this.hide();
		});
		this.bottomCloseBtn = (com.ui.Button)this.findChild("m_bottomClose");
		this.bottomCloseBtn.addClickListener(btn -> this.hide());
		this.layoutData.addListener((sender, state, index, data, value, selected) ->
		{
			// An optionBtn selection stores its value as the chosen id and enables submit.
			if (state != null && state.equals("optionBtn"))
			{
				DebugLog.log("设置选择好的ID", value);
				this.selectedId = value;
				this.submitBtn.setEnabled(true);
			}
		});

		((com.ui.Button)this.findChild("m_gpBtn")).addClickListener(btn ->
		{
			((GameScene)this.stage.getCurrentComponent()).diamondRewardPending = true;
			// The current GameScene is flagged as having a diamond reward pending before the store
			// opens; this event carries the multiplier.
			this.player.game.tagHelper.statsTracker.recordEvent("evaluate_GP", this.rewardMultiplier, 0);
			((PlaneGame)this.stage).sdk.openStore();
			this.hide();
		});
		// submitBtn is assigned only in onLayout, so this line needs onLayout to have run first.
		this.submitBtn.addClickListener(btn ->
		{
			// Reports the chosen option id together with the star count.
			this.player.game.tagHelper.statsTracker.recordEvent("evaluate_submit", this.selectedId, this.tappedStar);
			this.hide();
		});
	}

	/**
	 * Groups one star's button, active image and glow image, the last of which hosts the particle
	 * burst.
	 */
	class StarHolder
	{
		com.ui.Button button;
		com.ui.Widget activeView;
		com.ui.Widget glowView;
	}
}
