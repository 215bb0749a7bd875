/*
 * Popup showing a five-row ladder of planes around the newest unlock, with names, icons and stat
 * bars tweened from shop data, plus plane icons on three extra nodes and a starry particle effect.
 * Layout finds the nodes, fills the rows, registers the inner group under a fixed name in the
 * parent's child map and sizes both backgrounds to the stage; removal takes that name out again,
 * posts close and guide events and unregisters from the event bus. act advances the dialog's own
 * action queue each frame.
 */
package unnamed;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.ui.ActionQueue;
import com.ui.ActorGroupMover;
import com.ui.Button;
import com.ui.DebugLog;
import com.ui.ImageObject;
import com.ui.Label;
import com.ui.ParticleEffect;
import com.ui.PopupBase;
import com.ui.ProgressBar;
import com.ui.Widget;
import com.fui.tween.TweenFactory;
import com.norrivex.merge.plane.tycoon.PlaneGame;
import com.norrivex.merge.plane.tycoon.GameEvent;
import com.norrivex.merge.plane.tycoon.JsonMeta;
import com.norrivex.merge.plane.tycoon.Player;

public class PlaneUnlockDialog extends PopupBase {
    private String dialogName = "PlaneUnlockDialog";
    private JsonMeta meta;
    private Player player;

    private Widget dialogGroup;

    private IntMap<JsonMeta.PlaneMeta> planeMetaMap;
    private ActionQueue tweenManager = new ActionQueue();
    private Widget plane01Node;

    /**
     * The stage must be a PlaneGame; player and meta are captured once here and read by every
     * later step.
     */
    public PlaneUnlockDialog() {
        loadTemplate("space_main/GamePlaneUnlockBox");
        PlaneGame game = (PlaneGame) stage;
        this.player = game.player;
        this.meta = (JsonMeta) game.jsonMeta;
        enableStateUpdate();
    }

    @Override protected void onAdded() {
        super.onAdded();
    }

    @Override protected void onRemoved() {
        super.onRemoved();

        // Undoes the put in onLayout so the parent no longer finds the group under this name.
        parent.childrenByName.remove("PlaneUnlockDialog");
        player.eventBus.post(GameEvent.close_unlockPlane_dialog, new Object[0]);
        player.eventBus.post(GameEvent.guide_ad_unlockNewPlane, new Object[0]);
        player.eventBus.unregister(this);

    }

    @Override protected void onLayout() {
        dialogGroup = findChild(new String[] { "m_PlaneUnlockBox" });
        parent.childrenByName.put("PlaneUnlockDialog", dialogGroup);

        // These nodes must be found before loadPlaneRows, because refreshPlaneRows writes icons
        // into them for rows 3 and 4.
        mergeWidget = dialogGroup.findChild(new String[] { "m_merge" });
        plane01Node = mergeWidget.findChild(new String[] { "plane_01" });
        plane02Node = mergeWidget.findChild(new String[] { "plane_02" });
        newPlaneNode = mergeWidget.findChild(new String[] { "m_newPlane", "m_plane" });
        loadPlaneRows();
        ((PlaneGame) stage).tagHelper.preloadUnlockNewPlane();
        setupStarrySky();

        updateBackground();
    }

    /**
     * Builds one row per index 1 to 5 from nodes whose names end in that index; every row shares
     * the single zu_05 badge node.
     */
    void loadPlaneRows() {
        planeRows = new Array<>();
        for (int index = 1; index <= 5; index++) {
            PlaneRow planeRow = new PlaneRow();
            planeRow.badgeImage = dialogGroup.findChild(new String[] { "zu_05" });
            planeRow.levelText = dialogGroup.findChild(new String[] { "dengji_" + index });
            planeRow.planeText = dialogGroup.findChild(new String[] { "m_planeText" + index });
            planeRow.planeNode = dialogGroup.findChild(new String[] { "m_plane" + index });
            planeRow.shadowImage = dialogGroup.findChild(new String[] { "m_planeShadow" + index });
            planeRow.planeInfo = dialogGroup.findChild(new String[] { "m_planeInfo" + index });
            planeRow.damageBar = dialogGroup.findChild(new String[] { "m_damage" + index });
            planeRow.attackSpeedBar = dialogGroup.findChild(new String[] { "m_attackSpeed" + index });
            planeRow.moveSpeedBar = dialogGroup.findChild(new String[] { "m_moveSpeed" + index });
            this.planeRows.add(planeRow);
        }
        refreshPlaneRows();
    }

    private void refreshPlaneRows() {
        planeMetaMap = meta.planeMetas;

        Array planes = player.planeLevels.getAvailablePlaneLevels();

        int currentMaxLevel = player.planeLevels.countBasePlanes();

        int maxPlaneCount = planeRows.size;
        // Offset that aligns the available levels with the bottom rows of the ladder.
        int i = maxPlaneCount - planes.size;
        for (int level = maxPlaneCount; level > 0; level--) {
            PlaneRow planeRow = planeRows.get(level - 1);

            // Example: five rows with three available levels give an offset of 2, so rows 5, 4, 3
            // start from levels 3, 2, 1, and rows 2 and 1 fall to 0 or below and are skipped,
            // keeping whatever the template shows.
            int lvl = level - i;
            if (lvl > 0) {
                boolean keepImages = false;
                // When the highest unlocked id equals the purchasable plane id, every row but the
                // last shifts up one level at this step; the last keeps its level and current
                // images, while its text and bars are still updated.
                if (player.gameData.maxUnlockPlaneId == player.planePurchase.getBuyPlaneId()) {
                    if (planeRows.size == level) {
                        // last row keeps its plane images unchanged
                        keepImages = true;
                    } else {
                        lvl++;
                    }
                }

                // A second, independent shift applies to every shown row, the last included, when
                // the base-plane count equals the highest unlocked id; the same condition hides
                // the badge at row 5.
                if (currentMaxLevel == player.gameData.maxUnlockPlaneId) {
                    lvl++;
                    DebugLog.log(dialogName, "最大解锁等级", currentMaxLevel, level, lvl, player.gameData.maxUnlockPlaneId);
                }
                // Metas are looked up by the final lvl; the level text is always set, a missing
                // plane meta leaves name and icons as they were, and a missing shop meta leaves
                // the bars untouched.
                JsonMeta.PlaneMeta planeMeta = planeMetaMap.get(lvl);
                JsonMeta.ShopMeta shopMeta = meta.shopMetas.get(lvl);
                planeRow.levelText.setText(lvl + "");
                if (planeMeta != null) {
                    planeRow.planeText.setText(planeMeta.nameKey);
                }
                if (!keepImages && planeMeta != null) {
                    planeRow.planeNode.applyIcon("space_common/plane/" + planeMeta.stopImg);
                    planeRow.shadowImage.applyIcon("space_common/planes/" + planeMeta.stopImgShadow);
                }
                // Levels above the highest unlocked id show the shadow image on the plane node,
                // overriding the icon set just above.
                if (lvl > player.gameData.maxUnlockPlaneId) {
                    if (planeMeta != null) {
                        planeRow.planeNode.applyIcon("space_common/planes/" + planeMeta.stopImgShadow);
                    }
                }
                // update data
                if (shopMeta != null) {
                    // Damage is read as a percentage, e.g. 45 fills to 0.45, and each speed as its
                    // value over its maximum.
                    planeRow.damageBar.addTween(TweenFactory.fillTo(0.6F, (float) (shopMeta.damage * 0.01)));
                    planeRow.attackSpeedBar.addTween(TweenFactory.fillTo(0.6F, shopMeta.attackSpeed / shopMeta.attackSpeedMax));
                    planeRow.moveSpeedBar.addTween(TweenFactory.fillTo(0.6F, shopMeta.moveSpeed / shopMeta.moveSpeedMax));
                }
                // merge planes
                if (level == 3 && planeMeta != null) {
                    plane01Node.applyIcon("space_common/plane/" + planeMeta.stopImg);
                    plane02Node.applyIcon("space_common/plane/" + planeMeta.stopImg);
                }
                // refresh new plane
                if (level == 4 && planeMeta != null) {
                    newPlaneNode.applyIcon("space_common/plane/" + planeMeta.stopImg);
                }
                // hide badge
                if (level == 5 && currentMaxLevel == player.gameData.maxUnlockPlaneId) {
                    planeRow.badgeImage.setVisible(false);
                }
            }
        }
    }

    /**
     * Stretches both the inner group's and the dialog's own m_background to the full stage size.
     */
    void updateBackground() {
        ImageObject imageObject = dialogGroup.findChild(new String[] { "m_background" });
        ImageObject image = findChild(new String[] { "m_background" });
        imageObject.setSize(stage.getWidth(), stage.getHeight());
        image.setSize(stage.getWidth(), stage.getHeight());
    }

    @Override protected void buildContent() {
        Button closeButton = dialogGroup.findChild(new String[] { "m_TipsClose" });
        closeButton.addClickListener((btn -> {
            // With the plane-unlock guide done or a clamped level above 2, an ad attempt is made
            // whose callback also hides, and the dialog hides right away as well; otherwise it
            // only hides.
            if (player.guideChecker.isPlaneUnlocked() || player.getClampedLevel() > 2) {
                ((PlaneGame) stage).tagHelper.tryUnlockNewPlaneAd(() -> hide());
                hide();
            } else {
                DebugLog.log(" 飞机解锁关闭 > 需要完成引导 ");
                hide();
            }
        }));
    }

    private void setupStarrySky() {
        Widget sky = dialogGroup.findChild(new String[] { "m_StarrySky" });
        ParticleEffect effect = new ParticleEffect("res/particles/StarrySky.plist");
        sky.addChild(effect);
        effect.setPosition(getWidth() * 0.5F, getHeight() * 0.4F);
    }

    /**
     * Advances the dialog's own ActionQueue by the frame delta after the base update.
     */
    @Override public void act(float delta) {
        super.act(delta);
        tweenManager.update(delta);
    }

    private Widget mergeWidget;
    private Widget plane02Node;
    private Widget newPlaneNode;
    private Array<PlaneRow> planeRows;

    /**
     * Handles to one ladder row's nodes, filled by loadPlaneRows and written by refreshPlaneRows.
     */
    public class PlaneRow {
        Button planeInfo;
        ActorGroupMover badgeImage;

        ProgressBar damageBar;
        ProgressBar attackSpeedBar;
        ProgressBar moveSpeedBar;
        ImageObject shadowImage;
        Widget planeNode;
        Label levelText, planeText;
    }
}
