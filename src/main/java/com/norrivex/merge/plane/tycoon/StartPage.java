/*
 * Shows the launch page with a progress bar and opens the main game scene once two independent
 * steps have both finished. The first step is a 3-second bar fill and the second is the loading of
 * the "GameScene" package. On first launch both steps wait until the player taps the "btn" button,
 * and that tap is saved in preferences. The back key handler stays registered from init until the
 * page is removed.
 */
package com.norrivex.merge.plane.tycoon;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.ui.UiRoot;
import com.ui.UiComponent;
import com.ui.Button;
import com.ui.ProgressBar;
import com.fui.tween.EaseType;
import com.fui.tween.TweenFactory;
import com.fui.tween.Tween;

/**
 * 打开APP时的欢迎页面
 */
public class StartPage extends UiComponent {

    private PlaneGame gameContext;
    private ProgressBar progressBar;
    /**
     * Counts the two completion events that must both arrive: the end of the bar tween and the end
     * of the package load. If the load finishes at 1.2 s, the count drops to 1 and nothing
     * happens; when the bar ends at 3 s it reaches 0 and the scene opens.
     */
    private int remainingLoads = 2;
    private UiRoot.KeyUpHandler backKeyListener;

    @Override
    protected void init() {
        // The stage is assumed to be the PlaneGame instance, which supplies sdk and showPage.
        gameContext = (PlaneGame)stage;
        findChild(new String[]{"m_bg"}).setSize(stage.getWidth(), stage.getHeight());
        progressBar = findChild(new String[]{"m_bar"});
        progressBar.setVisible(false);
        progressBar.setFillAmount(0);

        Preferences preferences = Gdx.app.getPreferences("start_page");
        boolean hasAllowed = preferences.getBoolean("has_allowed", false);

        // The saved flag decides whether loading starts immediately or only after the first-launch
        // button is tapped.
        if (hasAllowed) {
            // 直接进游戏
            startProgressBar();
            enterGameAfterDelay();
            hideButtons();
        } else {
            // 首次询问允许
            Button btn = findChild(new String[]{"btn"});
            btn.addClickListener(button -> {
                // Flushing the flag before loading starts means any later launch takes the direct
                // path even if this session is closed mid-load.
                preferences.putBoolean("has_allowed", true);
                preferences.flush();
                startProgressBar();
                enterGameAfterDelay();
                hideButtons();
            });
            Button text = findChild(new String[]{"text"});
            text.addClickListener(button -> gameContext.sdk.openWebsite());
        }

        // 返回键(4)或ESC键时退出应用
        backKeyListener = stage.addKeyUpHandler(keyCode -> {
            // Returning true consumes BACK or ESCAPE after exiting; returning false lets other
            // handlers see any other key.
            if (keyCode == com.badlogic.gdx.Input.Keys.BACK || keyCode == com.badlogic.gdx.Input.Keys.ESCAPE) {
                Gdx.app.exit();
                return true;
            }
            return false;
        });

    }


    @Override
    protected void onRemoved() {
        super.onRemoved();
        // The back key quits only while the loading page shows; GameScene adds its own handler.
        stage.removeKeyUpHandler(backKeyListener);
    }

    private void enterGameAfterDelay() {
        // The package load starts half a second after this call, and only its final callback with
        // loadComplete set counts as a finished step.
        addTween(TweenFactory.delayCall(0.5f, () -> stage.loadPackage("GameScene", (progress, loadComplete) -> {
            if (loadComplete) {
                onLoadStepDone();
            }
        })));
    }

    private void startProgressBar() {
        progressBar.setVisible(true);
        // 进度条持续时间3秒
        Tween tween = TweenFactory.fillTo(3, 1, EaseType.QuadOut);
        // The callback runs only after the fill tween ends, so the bar always reaches full before
        // it counts as a finished step.
        progressBar.addTween(TweenFactory.sequence(new Tween[]{
                tween, TweenFactory.callback(tween2 -> onLoadStepDone())}));
    }

    private void hideButtons() {
        findChild(new String[]{"text"}).setVisible(false);
        findChild(new String[]{"btn"}).setVisible(false);
        findChild(new String[]{"ok"}).setVisible(false);
        findChild(new String[]{"no"}).setVisible(false);
        findChild(new String[]{"m_bg2"}).setY(0);
        // Places the bar 100 units above the stage's top edge value once the prompt controls are
        // hidden.
        progressBar.setY(stage.getHeight() - 100);
    }

    private void onLoadStepDone() {
        remainingLoads --;
        if (remainingLoads == 0) {
            // Reached only on the second completed step, because each step decrements the counter
            // once.
            gameContext.showPage("space_main/GameScene", 2, null);
        }
    }
}
