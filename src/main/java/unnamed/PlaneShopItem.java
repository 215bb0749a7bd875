/*
 * A shop row widget for one plane. The constructor fills the row's labels, icons and stat bars
 * from the plane and shop meta, wires the buttons, then sets the price state and free-button
 * visibility. onAdded subscribes to event-bus events, with this row as owner, so that onRemoved
 * and onDispose can drop all of them with a single unregister. Buying tries gold first, then
 * diamonds, and shows a cost tip, an ad dialog or a result dialog. The free button starts a video
 * request, and the VideoReward listener completes it through the waitingForVideo flag.
 */
package unnamed;

import com.ui.Button;
import com.ui.DebugLog;
import com.ui.ImageLoader;
import com.ui.ImageObject;
import com.ui.Label;
import com.ui.ProgressBar;
import com.ui.Widget;
import com.fui.tween.TweenFactory;
import com.norrivex.merge.plane.tycoon.GameEvent;
import com.norrivex.merge.plane.tycoon.PlaneGame;
import com.norrivex.merge.plane.tycoon.JsonMeta;
import com.norrivex.merge.plane.tycoon.GameScene;
import com.norrivex.merge.plane.tycoon.Player;
import com.norrivex.merge.plane.tycoon.ResultCode;
import com.norrivex.merge.plane.tycoon.TagHelper;
import com.norrivex.merge.plane.tycoon.data.ParkManager;

public class PlaneShopItem extends Widget {
    public boolean showFreeAd = true;
    private Label indexLabel;
    private Player player;
    private Integer planeId;
    private JsonMeta.PlaneMeta planeMeta;
    // 0 = nothing bought yet, 1 = bought with gold, 2 = bought with diamonds
    private int buyMode = 0;
    private PlaneGame game;
    private JsonMeta meta;
    private Widget planeImage;
    private Widget planeShadow;
    private Button buyButton;
    private Button infoButton;
    private JsonMeta.ShopMeta shopMeta;
    private Label priceText;
    private ImageObject goldIcon;
    private ImageObject diamondIcon;
    private ImageObject lockIcon;
    private boolean waitingForVideo = false;


    PlaneShopItem(Integer planeId, JsonMeta.PlaneMeta planeMeta) {
        loadTemplate("space_main/ShopPlaneItem");

        // Player, meta and the tag helper all come from this PlaneGame, so the cast must succeed
        // before anything below runs.
        game = (PlaneGame) stage;

        this.player = game.player;
        this.meta = (JsonMeta) game.jsonMeta;
        this.planeId = planeId;
        this.planeMeta = planeMeta;
        this.shopMeta = meta.shopMetas.get(planeId);
        // planeData is looked up again from meta by id, apart from the planeMeta argument. The ssr
        // icon and attack text come from planeData, while the images and name come from the
        // argument.
        this.planeData = meta.planeMetas.get(planeId);
        indexLabel = findChild("m_index");
        indexLabel.setText( "" + planeId);

        planeImage = findChild("m_plane");
        planeImage.applyIcon("space_common/plane/" + planeMeta.stopImg);

        planeShadow = findChild("m_planeShadow");
        planeShadow.applyIcon("space_common/planes/" + planeMeta.stopImgShadow);

        buyButton = findChild("m_buyPlane");
        infoButton = findChild("m_planeInfo");

        priceText = buyButton.findChild("m_priceText");
        goldIcon = buyButton.findChild("m_gold");
        diamondIcon = buyButton.findChild("m_diamond");
        lockIcon = buyButton.findChild("m_lock");
        planeName = findChild("m_planeText");
        planeName.setText(planeMeta.nameKey);
        ownText = findChild("m_own");
        ownIcon = findChild("m_ownIcon");
        freeButton = findChild("m_freePlaneBtn");

        ssrImage = findChild("m_ssr");
        ssrImage.applyIcon("space_common/ssr/" + planeData.ssr);
        damageUpText = findChild("m_damageUp");
        damageUpText.setText( planeData.attack.toUnit());
        damageBar = findChild("m_damage");
        // Damage is read as a percentage: a shopMeta.damage of 75 gives a fill target of 0.75.
        damageBar.addTween(TweenFactory.fillTo(0.6f, (float) (shopMeta.damage*0.01)));

        attackSpeedUpText = findChild("m_attackSpeedUp");
        attackSpeedUpText.setText("" + shopMeta.attackSpeed);
        attackSpeedBar = findChild("m_attackSpeed");
        // The target is the current attack speed divided by its maximum, so the bar shows speed
        // relative to that cap.
        attackSpeedBar.addTween(TweenFactory.fillTo(0.6f, shopMeta.attackSpeed / shopMeta.attackSpeedMax));

        moveSpeedUpText = findChild("m_moveSpeedUp");
        moveSpeedUpText.setText("" + shopMeta.moveSpeed);
        moveSpeedBar = findChild("m_moveSpeed");
        moveSpeedBar.addTween(TweenFactory.fillTo(0.6f, shopMeta.moveSpeed / shopMeta.moveSpeedMax));

        // All three calls use the children found above, so they must stay after the lookups.
        bindButtons();
        refresh();
        updateFreeAd();

    }

    private ImageLoader ssrImage;
    private JsonMeta.PlaneMeta planeData;
    private Label damageUpText;
    private ProgressBar damageBar;
    private Label attackSpeedUpText;
    private ProgressBar attackSpeedBar;
    private Label moveSpeedUpText;
    private ProgressBar moveSpeedBar;
    private Label planeName;
    private Label ownText;
    private Label ownIcon;
    private Button freeButton;

    @Override
    protected void onAdded() {
        super.onAdded();

        // A change in plane count only updates the owned-count label; prices and icons are left
        // alone.
        player.eventBus.register(GameEvent.parkLayer_planeCount_changed, this, receiver -> {
            refreshOwnCount();
        });

        player.eventBus.register(GameEvent.VideoReward, this, d -> {
            int type = (int) d[0];

            // The reward counts only if this row asked for a video and its plane is still the
            // latest unlocked one.
            if (waitingForVideo && player.planePurchase.isLatestUnlocked(planeId)) {
                // The flag is cleared only for a FreePlaneVideo reward. Any other video type
                // leaves it set, so a later matching reward is still granted.
                if (type == TagHelper.VideoPointType.FreePlaneVideo.ordinal()) {
                    waitingForVideo = false;
                    player.eventBus.post(GameEvent.VideoReward_Plane, planeId);
                }
            }
        });

        // A change in the free-plane ad cooldown re-evaluates whether the free button shows.
        player.eventBus.register(GameEvent.adsCd_changed_freePlane, this, d -> {
            updateFreeAd();
        });
    }

    private void bindButtons() {
        buyButton.addClickListener(sender -> {
            // The free-upgrade dialog wins when the guide has unlocked planes, a gold purchase
            // would pass, and the ad is allowed. It returns before any purchase, so buyMode is
            // left unchanged.
            if (player.guideChecker.isPlaneUnlocked()
                    && player.planePurchase.checkBuyWithGold(planeId).isOk()
                    && player.adManager.allowShowFreeUpgradePlaneAd()) {
                game.getCurrentComponent().showDialog(FreeUpgradePlaneDialog.class, new Object[] {planeId} );
                return;
            }
            // For ids 31 through 35, the plane is marked unlocked in the park manager and on the
            // player before the purchase branch below runs.
            if (planeId == 31 || planeId == 32 || planeId == 33 || planeId == 34|| planeId == 35) {
                player.parkManager.markPlaneUnlocked(planeId);
                player.unlockPlane(planeId);
                DebugLog.log("results > 测试 购买最后面的飞机", planeId);
            }
            // Gold is tried before diamonds. When neither applies, the result is PlaneNotUnlock
            // and the park manager is not called. buyMode records the currency so the cost tip
            // below matches it.
            ParkManager.BuyResult results = new ParkManager.BuyResult();
            if (player.planePurchase.canBuyByGold(planeId)) {
                results = player.parkManager.buyPlaneById(planeId);
                buyMode = 1;
            } else if (player.planePurchase.canBuyByDiamond(planeId)) {
                // This only logs a diamond-spend stat, and it runs before the purchase whatever
                // the outcome.
                showMaxPlaneTip();
                results = player.parkManager.buyPlaneFromShop(planeId);
                buyMode = 2;
            } else {
                results.result = ResultCode.PlaneNotUnlock;
            }

            if (results.result.isOk()) {
                ((GameScene) stage.getCurrentComponent()).showResult(2, "", planeImage.getIconUrl());
                NumberTipPanel costTip = new NumberTipPanel();
                buyButton.addChild(costTip);
                // buyMode was set on this click by the successful branch above, so it is 1 or 2
                // here. Only the gold path logs a stat and posts player_gold_changed.
                if (buyMode == 1) {
                    costTip.showText("-" + player.planePurchase.getGoldPrice(planeId).toUnit(), "space_font/font_003", 17f);
                    game.tagHelper.statsTracker.logStoreFreePlane(3);

                    player.eventBus.post(GameEvent.player_gold_changed);
                } else if (buyMode == 2) {
                    costTip.showText("-" + player.planePurchase.getDiamondPrice(planeId), "space_font/font_003", 17f);
                }
            } else {
                // show is cleared whenever an ad dialog opens instead, so the player never gets
                // both the ad dialog and the generic result dialog.
                boolean show = true;
                // A full park is only offered the ad after a gold purchase. For example, a diamond
                // purchase that fails with LackEmptyPark falls through to the generic dialog.
                if (results.result == ResultCode.LackEmptyPark && buyMode == 1) {
                    game.tagHelper.statsTracker.logFreeSpaceWithCount(3, 2);
                    if (player.adManager.allowShowFreeParkAd()) {
                        game.getCurrentComponent().showDialog(FreeParkAdPopup.class, new Object[]{2});
                        show = false;
                    }
                }

                if (results.result == ResultCode.GoldNotEnough) {
                    game.tagHelper.statsTracker.logFreeGold(3);
                    if (player.adManager.allowShowFreeGoldAd()) {
                        stage.getCurrentComponent().showDialog(FreeGoldDialog.class, new Object[0]);
                        show = false;
                    }
                }

                if (show) {
                    ((GameScene) stage.getCurrentComponent()).showResultDialog(results.result);
                }
            }
            DebugLog.log("shop buyPlane planeId=" + planeId, results.result.isOk(), results.result);
            // Runs after every attempt, successful or not, so the price, icon and owned count
            // match the new state.
            refresh();
        });

        infoButton.addClickListener( sender -> {
            DebugLog.log("点击飞机信息");
            // The info popup opens only for planes that isUnlocked reports true for.
            if (!player.planePurchase.isUnlocked(planeId)) {
                return;
            }
            PlaneInfoDialog infoDialog = new PlaneInfoDialog(planeId, planeMeta);
            stage.getCurrentComponent().addChild(infoDialog);
            infoDialog.show();
        });

        freeButton.addClickListener(sender -> {
            // -1 means there is no empty park slot. The video is not requested and waitingForVideo
            // keeps its old value.
            if (player.parkManager.findEmptySlot() == -1) {
                game.tagHelper.statsTracker.logStoreFreePlaneCount(6, 1);
                ((GameScene) stage.getCurrentComponent()).showResultDialog(ResultCode.LackEmptyPark);
                return;
            }

            TagHelper tagHelper = ((PlaneGame) stage).tagHelper;

            // Set before the request so the VideoReward listener can match the reward to this row.
            waitingForVideo = true;
            tagHelper.onFreePlaneVideoClicked();
        });
    }

    /**
     * Only logs; it shows nothing. With maxUnlockPlaneId 20, plane 19 logs "maxPlane-1", plane 18
     * logs "maxPlane-2", and any other plane logs nothing.
     */
    private void showMaxPlaneTip() {
        if (planeId == player.gameData.maxUnlockPlaneId - 1) {
            game.tagHelper.statsTracker.logDiamondSpend("maxPlane-1");
        } else if (planeId == player.gameData.maxUnlockPlaneId - 2) {
            game.tagHelper.statsTracker.logDiamondSpend("maxPlane-2");
        }
    }

    /**
     * Centers the icon, a 5-unit gap and the price text as one row. For a button 200 wide, an icon
     * 30 wide and text 50 wide, x = (200 - 85) / 2 = 57.5, so the icons sit at 57.5 and the text
     * at 92.5. The gold icon's width is used for the diamond icon too.
     */
    void layoutPriceRow() {
        float w = buyButton.getWidth();
        float w1 = priceText.getWidth();
        float w2 = goldIcon.getWidth();
        float paddingWidth = 5;
        float x = (w - (w2 + paddingWidth + w1)) / 2f;
        diamondIcon.setX(x);
        goldIcon.setX(x);
        priceText.setX(x + paddingWidth + w2);
    }

    public void refreshOwnCount() {
        int units = player.parkManager.countPlanesOfType(planeId);
        if (ownText != null) {
            ownText.setText("" + units);
            // A count of 0 hides both the number and its icon.
            if (units > 0) {
                ownText.setVisible(true);
                ownIcon.setVisible(true);
            } else {
                ownText.setVisible(false);
                ownIcon.setVisible(false);
            }
        }
    }

    /**
     * Chooses the button icon, in order: gold, then diamond, then lock. The lock branch leaves
     * priceText as it was.
     */
    public void refresh() {
        if (player.planePurchase.canBuyByGold(planeId)) {
            buyButton.layoutData.setValue("icon", "gold");
            priceText.setText(player.planePurchase.getGoldPrice(planeId).toUnit());

            layoutData.setValue("tabLock", "yes");
        } else if (player.planePurchase.canBuyByDiamond(planeId)) {
            buyButton.layoutData.setValue("icon", "diamond");
            priceText.setText(String.valueOf(player.planePurchase.getDiamondPrice(planeId)));
            layoutData.setValue("tabLock", "yes");
        } else {
            buyButton.layoutData.setValue("icon", "lock");
            layoutData.setValue("tabLock", "yes");
        }

        // tabLock is "yes" from every branch above and is turned to "no" here only for planes that
        // are not unlocked.
        if (!player.planePurchase.isUnlocked(planeId)) {
            layoutData.setValue("tabLock", "no");
            DebugLog.log("解锁", planeId);
        }

        // Runs after priceText changes so the centering uses the new text width.
        layoutPriceRow();
        refreshOwnCount();
    }

    /**
     * The free button shows only on the latest unlocked plane's row, and only while the free-plane
     * ad is allowed.
     */
    private void updateFreeAd() {
        if (player.planePurchase.isLatestUnlocked(planeId) && player.adManager.allowShowFreePlaneAd()) {
            showFreeAd = true;
            freeButton.setVisible(true);
        } else {
            showFreeAd = false;
            freeButton.setVisible(false);
        }
    }

    @Override
    protected void onRemoved() {
        super.onRemoved();
        // Removes all three listeners registered in onAdded, since each was registered with this
        // row as owner.
        player.eventBus.unregister(this);
    }

    // The shop disposes its rows without removing them one by one, so they stop listening here too.
    @Override
    protected void onDispose() {
        super.onDispose();
        player.eventBus.unregister(this);
    }
}
