/*
 * Fills the plane list and logs the store view at layout; the close button hides the popup.
 */
package unnamed;

import com.ui.Button;
import com.ui.PopupBase;
import com.ui.ScrollableListView;
import com.norrivex.merge.plane.tycoon.JsonMeta;
import com.norrivex.merge.plane.tycoon.PlaneGame;

/**
 * 商店: one PlaneShopItem row per ShopListMeta plane, in id order. Each row buys its plane or
 * starts the free-plane video itself.
 */
public class ShopPopup extends PopupBase {
    private PlaneGame game;
    private ScrollableListView planeList;

    public ShopPopup() {
        loadTemplate("space_main/GameShop");
        game = (PlaneGame) stage;
        planeList = findChild("m_planeList");
    }

    @Override
    protected void onLayout() {
        JsonMeta meta = (JsonMeta) game.jsonMeta;
        // Ids start at 1 and stop at the first gap, so shop ids 1, 2, 3 and 5 add only three rows.
        for (int id = 1; meta.shopMetas.containsKey(id); id++) {
            // Each row gets the plane meta with the same id as its shop entry.
            planeList.addItem(new PlaneShopItem(id, meta.planeMetas.get(id)));
        }
        game.tagHelper.statsTracker.logStoreFreePlane(4);
    }

    @Override
    protected void buildContent() {
        ((Button) findChild("m_close")).addClickListener(sender -> hide());
    }
}
