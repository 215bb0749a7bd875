/*
 * A read-only popup: the constructor loads the template, onLayout fills m_text with the player's
 * tip text each time it lays out, and the close button hides it.
 */
package unnamed;

import com.ui.Button;
import com.ui.Label;
import com.ui.PopupBase;
import com.norrivex.merge.plane.tycoon.PlaneGame;
import com.norrivex.merge.plane.tycoon.ResultCode;

/**
 * 加速说明: the speed-boost rules (tip speedBuffInfo), from SpeedDialog's info button.
 */
public class InfoDialog extends PopupBase {

    public InfoDialog() {
        loadTemplate("space_main/界面/加速说明界面");
    }

    @Override
    protected void onLayout() {
        ((Label) findChild("m_text")).setText(((PlaneGame) stage).player.getTip(ResultCode.speedBuffInfo));
    }

    @Override
    protected void buildContent() {
        ((Button) findChild("closeBtn")).addClickListener(sender -> hide());
    }
}
