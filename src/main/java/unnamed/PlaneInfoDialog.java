/*
 * Shows the details of one plane from the "space_main/GameShopPlaneInfo" template. The constructor
 * keeps the plane id and its PlaneMeta, onLayout finds the widgets and calls fillInfo to populate
 * them, and buildContent makes the close button hide the popup.
 */
package unnamed;

import com.ui.Button;
import com.ui.PopupBase;
import com.ui.ImageLoader;
import com.ui.Label;
import com.ui.Widget;
import com.norrivex.merge.plane.tycoon.JsonMeta;
import com.norrivex.merge.plane.tycoon.PlaneGame;
import com.norrivex.merge.plane.tycoon.Player;

public class PlaneInfoDialog extends PopupBase {

    private Button closeBtn;
    private Widget planeBox;
    private ImageLoader planeImage;
    private Label nameLabel;
    private Label centerLabel;
    private ImageLoader ssrImage;
    private Label numLabel;
    private Player player;
    private JsonMeta meta;
    private JsonMeta.PlaneMeta planeMeta;

    private Integer planeId;

    /**
     * planeMeta must be non-null, because fillInfo reads its fields during layout.
     */
    PlaneInfoDialog(Integer planeId, JsonMeta.PlaneMeta planeMeta) {
        loadTemplate("space_main/GameShopPlaneInfo");
        PlaneGame game = (PlaneGame) this.stage;
        this.player = game.player;
        this.meta = (JsonMeta) game.jsonMeta;
        this.planeId=planeId;
        this.planeMeta=planeMeta;

    }

    @Override
    protected void onAdded() {
        super.onAdded();

    }

    @Override
    protected void onLayout() {
        this.closeBtn = findChild("m_close");
        planeBox = findChild("m_planeBox");
        // The plane image and the number label are looked up inside m_planeBox rather than from
        // the dialog root.
        planeImage = planeBox.findChild("m_plane");
        nameLabel = findChild("m_name");
        numLabel = planeBox.findChild("m_Num");
        centerLabel = findChild("m_center");
        ssrImage = findChild("m_ssr");
        fillInfo();

    }

    @Override
    protected void buildContent() {
        this.closeBtn.addClickListener(e -> {
            hide();
        });

    }
    /**
     * Builds image paths by prefixing folders: a stopImg of "p1.png" loads
     * "space_common/plane/p1.png", and the ssr value is loaded from under "space_common/ssr/". The
     * name and center labels show the meta fields as they are, and a null planeId prints as
     * "null".
     */
    public void fillInfo() {
        planeImage.applyIcon("space_common/plane/" + planeMeta.stopImg);
        numLabel.setText("" + (planeId));

        nameLabel.setText("" + planeMeta.nameKey);
        centerLabel.setText("" + planeMeta.planeInfoKey);

        ssrImage.applyIcon("space_common/ssr" + "/" + planeMeta.ssr);

    }

}
