/*
 * Popup for a boss revive choice: it borrows the boss and its info node into itself, counts down
 * once per second, and offers a video, a diamond purchase or, when no countdown is configured, a
 * close button. Layout registers event-bus handlers for the second tick, video reward and video
 * skip, all keyed to this dialog; closing unregisters them and hands the boss nodes back at their
 * saved positions. Each of the four ways this code hides the dialog calls the fighting layer's
 * checkBossEnd first, and the two paid ways grant the revive buffs and extra boss time before
 * that.
 */
package unnamed;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.IntMap;
import com.ui.Button;
import com.ui.ImageLoader;
import com.ui.ImageObject;
import com.ui.Label;
import com.ui.PopupBase;
import com.norrivex.merge.plane.tycoon.PlaneGame;
import com.norrivex.merge.plane.tycoon.GameEvent;
import com.norrivex.merge.plane.tycoon.GameScene;
import com.norrivex.merge.plane.tycoon.JsonMeta;
import com.norrivex.merge.plane.tycoon.Player;
import com.norrivex.merge.plane.tycoon.ResultCode;
import com.norrivex.merge.plane.tycoon.TagHelper;
import com.norrivex.merge.plane.tycoon.game.BuffBoxManager;

public class BossResurrectionDialog extends PopupBase {
    private PlaneGame gameContext;
    private Player player;
    private GameScene gameScene;

    private Label countdownText;
    /**
     * Seconds left, decremented by the second-tick handler; if it is zero or less at layout, the
     * close button replaces the countdown text.
     */
    private int resurrectionCountdown;

    private int diamondPrice;
    // where the boss and its bars stood before the dialog took them
    private Vector2 bossPos, infoPos;

    // 按钮引用
    private Button videoButton, diamondButton, closeButton;

    // 倒计时控制标志
    private boolean videoWatching = false;

    /**
     * Countdown and diamond price are read once here, so config changes do not reach an open
     * dialog; the casts require the stage to be a PlaneGame whose current component is a
     * GameScene.
     */
    public BossResurrectionDialog() {
        super();
        loadTemplate("space_main/界面/Boss复活界面");
        gameContext = (PlaneGame) stage;
        gameScene = (GameScene) gameContext.getCurrentComponent();
        player = gameContext.player;
        resurrectionCountdown = gameContext.valueConfig.bossResurrection.getResurrection_countdown();
        diamondPrice = player.metaData.constantMeta.bossResurrection_diamondPrice;
        diamondButton = findChild(new String[] { "m_diamondBtn" });
        videoButton = findChild(new String[] { "m_videoBtn" });
    }

    @Override
    protected void onLayout() {
        // The boss is moved only when one exists; the saved positions let onClosed put both nodes
        // back where they stood.
        if (gameScene.fightingLayer.boss != null) {
            bossPos = new Vector2(gameScene.fightingLayer.boss.getX(), gameScene.fightingLayer.boss.getY());
            infoPos = new Vector2(gameScene.bossInfoNode.getX(), gameScene.bossInfoNode.getY());
            gameScene.fightingLayer.boss.attachTo(this);
            gameScene.bossInfoNode.attachTo(this);
            gameScene.fightingLayer.boss.setPosition(270f, 30f);
            gameScene.bossInfoNode.setPosition(0f, 0f);
        }
        // Found here rather than in the constructor, so buildContent's listener on it needs
        // onLayout to have run first; it stays hidden unless the countdown is not positive.
        closeButton = findChild(new String[] { "closeBtn" });
        closeButton.setVisible(false);

        // Initialize UI components from template
        countdownText = findChild(new String[] { "cdText" });

        // Shows the starting count before the first tick arrives.
        updateCountdownText();
        ImageObject planeImage = (ImageObject) ((ImageLoader) findChild(new String[] { "planeNode" })
                .findChild(new String[] { "m_plane" })).getContent();
        IntMap<JsonMeta.PlaneMeta> planeMetas = player.metaData.planeMetas;
        // A highest plane id of -1 falls back to the highest unlocked id, e.g. -1 with
        // maxUnlockPlaneId 7 shows plane 7's stop image.
        int planeId = player.parkManager.getHighestPlaneId();
        planeImage.applyIcon("space_common/plane/" + planeMetas.get(planeId == -1 ? player.gameData.maxUnlockPlaneId : planeId).stopImg);
        if (resurrectionCountdown > 0) {
            // Register for 1-second countdown tick
            player.eventBus.register(GameEvent.player_onSecondTick, this, o -> {
                if (videoWatching) return;  // Stop countdown while in videoing flow
                resurrectionCountdown--;
                // Example: a countdown of 3 reads 2, then 1, and the third tick reaches 0, ends
                // the boss and hides.
                if (resurrectionCountdown <= 0) {
                    ((GameScene) stage.getCurrentComponent()).fightingLayer.checkBossEnd();
                    hide();
                }
                // Runs after hide too, so the label shows 0 on the final tick.
                updateCountdownText();
            });
        } else {
            closeButton.setVisible(true);
            countdownText.setVisible(false);
        }
        player.eventBus.register(GameEvent.VideoReward, this, o -> {
            // o[0] carries a video point ordinal; rewards for other video points are ignored.
            if(((int)o[0])==TagHelper.VideoPointType.BossResurrection.ordinal()) {
                grantResurrectionBuffs();
                hide();
            }
        });
        // A video closed before its end pays nothing: the countdown goes on
        player.eventBus.register(GameEvent.VideoSkip, this, o -> {
            if(((int)o[0])==TagHelper.VideoPointType.BossResurrection.ordinal()) {
                videoWatching = false;
            }
        });

        // The diamond button stays visible only when the config value is exactly 1.
        if (gameContext.valueConfig.bossResurrection.getDiamond_button_display() != 1) {
            diamondButton.setVisible(false);
        }
        gameContext.tagHelper.statsTracker.logResurrection(4);
    }

    @Override
    protected void onClosed() {
        if (gameScene.fightingLayer.boss != null) {
            gameScene.bossInfoNode.attachTo(gameScene);
            gameScene.fightingLayer.boss.attachTo(gameScene.fightingLayer);
            gameScene.bossInfoNode.setPositionFrom(infoPos);
            gameScene.fightingLayer.boss.setPositionFrom(bossPos);
        }
        // Drops all three handlers from onLayout at once, so a hidden dialog no longer ticks or
        // reacts to video events.
        player.eventBus.unregister(this);
    }

    private void updateCountdownText() {
        countdownText.setText(String.valueOf(resurrectionCountdown));
    }

    @Override
    protected void buildContent() {
        // Video button - pause countdown
        videoButton.addClickListener((button) -> {
            videoWatching = true;  // Pause countdown
            setReviveOffered(true);  // the one revive of this battle is used
            // The countdown stays paused until a VideoReward ends the dialog or a VideoSkip for
            // this point clears videoWatching.
            gameContext.tagHelper.onBossResurrectionVideoClicked();
        });

        // Diamond button - purchase resurrection with diamonds
        diamondButton.addClickListener((button) -> {
            // On a false result nothing is granted and the dialog stays open behind a
            // not-enough-diamonds result dialog.
            if (player.costDiamond(diamondPrice)) {
                gameContext.tagHelper.statsTracker.logResurrection(16);
                gameContext.tagHelper.statsTracker.logDiamondSpend("buy_bossResurrection");
                grantResurrectionBuffs();
                hide();
            } else {
                gameContext.tagHelper.statsTracker.logResurrection(17);
                ((GameScene) stage.getCurrentComponent()).showResultDialog(ResultCode.DiamondNotEnough);
            }
        });

        // Close button - no revive: the boss leaves and the stage is failed, then the dialog closes
        closeButton.addClickListener((button) -> {
            ((GameScene) stage.getCurrentComponent()).fightingLayer.checkBossEnd();
            hide();
        });
    }

    // Grants resurrection buffs and refreshes the boss controller
    private void grantResurrectionBuffs() {

        ((GameScene) stage.getCurrentComponent()).fightingLayer.boss.remainingTime = 10.0F;
        // With the boss time just set to 10, the speed buff and three buff boxes are added, and
        // checkBossEnd then judges the fight with the new time.
        player.grantSpeedBuff();
        // Each of the three metas must exist under its key, since its duration and multiplier are
        // read without a null check.
        JsonMeta.BuffBoxMeta superArmor = player.metaData.buffBoxMetas.get("SuperArmor2");
        JsonMeta.BuffBoxMeta doubleRevenue = player.metaData.buffBoxMetas.get("DoubleRevenue2");
        JsonMeta.BuffBoxMeta powerUp = player.metaData.buffBoxMetas.get("PowerUp2");
        player.addBuffBox(BuffBoxManager.BuffType.SuperArmor, superArmor.duration, superArmor.mul);
        player.addBuffBox(BuffBoxManager.BuffType.DoubleRevenue, doubleRevenue.duration, doubleRevenue.mul);
        player.addBuffBox(BuffBoxManager.BuffType.PowerUp, powerUp.duration, powerUp.mul);

        ((GameScene) stage.getCurrentComponent()).fightingLayer.checkBossEnd();
    }

    // Sets the fighting layer's reviveOffered flag
    private void setReviveOffered(boolean offered) {
        // Does nothing when the stage or its current component is null; it re-reads the current
        // component rather than using the gameScene field.
        if (stage != null && stage.getCurrentComponent() != null) {
            GameScene gameScene = (GameScene) stage.getCurrentComponent();

            // Access the FightingLayer's reviveOffered field directly
            gameScene.fightingLayer.reviveOffered = offered;
        }
    }
}
