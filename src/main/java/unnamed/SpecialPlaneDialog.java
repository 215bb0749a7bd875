/*
 * setData fixes the plane and its icon. onLayout logs the view, shows the count and listens on the
 * player's event bus, and onClosed stops listening. The video button only asks the tag helper for
 * a video; the count changes when a VideoReward event for the SpecialPlane point arrives. onViewed
 * then records the view, refreshes the battle, and either shows the obtained tip and closes or
 * updates the count.
 */
package unnamed;

import com.ui.Button;
import com.ui.Label;
import com.ui.PopupBase;
import com.norrivex.merge.plane.tycoon.GameEvent;
import com.norrivex.merge.plane.tycoon.GameScene;
import com.norrivex.merge.plane.tycoon.PlaneGame;
import com.norrivex.merge.plane.tycoon.Player;
import com.norrivex.merge.plane.tycoon.TagHelper;

/**
 * 特殊战机: each watched SpecialPlane video adds a view and 60 s of flight for the special plane
 * (data[0], its id); after unlock_views views it is obtained for good.
 */
public class SpecialPlaneDialog extends PopupBase {
    private PlaneGame game;
    private Player player;
    private int planeId;
    private String iconPath;

    public SpecialPlaneDialog() {
        loadTemplate("space_main/界面/特殊战机界面");
        game = (PlaneGame) stage;
        player = game.player;
    }

    @Override
    public void setData(Object[] data) {
        planeId = (int) data[0];
        // The icon path is built from the plane's stopImg and kept to hand on to the tip panel.
        iconPath = "space_common/plane/" + player.metaData.planeMetas.get(planeId).stopImg;
        findChild("icon").applyIcon(iconPath);
    }

    @Override
    protected void onLayout() {
        game.tagHelper.statsTracker.logSpecialFighter(4);
        refreshCount();
        // Registered with this as owner, which is what the unregister in onClosed removes.
        player.eventBus.register(GameEvent.VideoReward, this, args -> {
            // args[0] is the ordinal of the video point; rewards for other points are ignored.
            if ((int) args[0] == TagHelper.VideoPointType.SpecialPlane.ordinal()) {
                onViewed();
            }
        });
    }

    private void refreshCount() {
        ((Label) findChild("m_countText")).setText(player.specialPlaneManager.getSpecialPlane(planeId).currentCount + "/" + player.specialPlaneManager.getMaxOpenCount(planeId));
    }

    private void onViewed() {
        player.specialPlaneManager.recordPlaneView(planeId);
        // Puts the plane into the battle, or keeps the one flying there (it reads the longer time).
        ((GameScene) stage.getCurrentComponent()).parkLayer.restoreSpecialPlanes();
        // Announces the new time and count by plane id, for any other listeners.
        player.eventBus.post(GameEvent.SpeciaPlane_time_changed, planeId);
        player.eventBus.post(GameEvent.SpeciaPlane_currentCount_changed, planeId);
        if (player.specialPlaneManager.getSpecialPlane(planeId).isObtained) {
            // The tip panel gets the same icon path as its data[0].
            stage.getCurrentComponent().showDialog(SpecialPlaneTipPanel.class, iconPath);
            hide();
        } else {
            refreshCount();
        }
    }

    @Override
    protected void buildContent() {
        ((Button) findChild("m_videoBtn")).addClickListener(sender -> game.tagHelper.onSpecialPlaneVideoClicked());
        ((Button) findChild("closeBtn")).addClickListener(sender -> hide());
    }

    @Override
    protected void onClosed() {
        player.eventBus.unregister(this);
    }
}
