/*
 * Confirms quitting: the OK button saves the player and then exits the app, and the close button
 * only hides the dialog.
 */
package unnamed;

import com.badlogic.gdx.Gdx;
import com.ui.Button;
import com.ui.PopupBase;
import com.norrivex.merge.plane.tycoon.PlaneGame;

/**
 * 退出确认: the back key asks first; yes saves and quits, no closes the dialog.
 */
public class ExitDialog extends PopupBase {

    public ExitDialog() {
        loadTemplate("space_main/界面/退出游戏界面");
    }

    @Override
    protected void onLayout() {
    }

    @Override
    protected void buildContent() {
        ((Button) findChild("m_okBtn")).addClickListener(sender -> {
            ((PlaneGame) stage).player.save();
            // Exit runs after save so progress is written first.
            Gdx.app.exit();
        });
        ((Button) findChild("closeBtn")).addClickListener(sender -> hide());
    }
}
