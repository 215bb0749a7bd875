/*
 * Debug popup that fills a scrollable list with one button per test action on the current Player:
 * adding or clearing gold and diamonds, changing the level and highest unlocked plane, opening
 * reward dialogs, resetting ad cooldowns and buffs, spawning a box or boss, and skipping the
 * guide. The constructor loads the layout template and caches the Player from the stage,
 * buildContent adds the buttons, and createButton gives them a shared look. Actions that write
 * gameData fields directly set dirty and post the matching GameEvent themselves. Closing the popup
 * always opens LanguageDialog.
 */
package unnamed;

import com.badlogic.gdx.utils.ObjectMap;
import com.ui.BigInt;
import com.ui.Button;
import com.ui.DebugLog;
import com.ui.PopupBase;
import com.ui.ScrollableListView;
import com.norrivex.merge.plane.tycoon.GameEvent;
import com.norrivex.merge.plane.tycoon.GameScene;
import com.norrivex.merge.plane.tycoon.PlaneGame;
import com.norrivex.merge.plane.tycoon.Player;

public class DebugMenuPopup extends PopupBase {
    /**
     * Player taken from the PlaneGame stage at construction; every button acts on it.
     */
    private Player _pl;

    public DebugMenuPopup(){
        loadTemplate("space_main/界面/测试功能界面");
        // The stage must be a PlaneGame or this cast throws; the popup's x is then set to half the
        // stage width.
        _pl = ((PlaneGame) stage).player;
        setX(stage.getWidth()*0.5f);
    }
    @Override
    protected void onLayout() {
        Button closeBtn = findChild("closeBtn");
        closeBtn.addClickListener((Button sender) -> {
            hide();
        });
    }

    @Override
    protected void buildContent() {
        Button closeBtn = findChild("closeBtn");
        closeBtn.addClickListener((Button sender) -> {
            hide();
        });
        // Each block below builds one button, adds it to this list in display order and wires its
        // action; most actions then call hide(), while the level and plane-id buttons keep the
        // popup open for repeated taps.
        ScrollableListView listView = findChild("m_testLIst");
        {
            // The amount is built once from the string "999z", its toUnit form labels the button,
            // and every tap adds that same BigInt.
            BigInt gold = new BigInt("999z");
            Button b = createButton("Gold +" + gold.toUnit());
            listView.addItem(b);
            b.addClickListener((Button sender) -> {
                _pl.addGold(gold);
                // addGold is followed by an explicit player_gold_changed post so listeners of that
                // event see the new total.
                _pl.eventBus.post(GameEvent.player_gold_changed, new Object[0]);
                hide();
            });
        }
        {
            Button b = createButton("clear Gold");
            listView.addItem(b);
            b.addClickListener((Button sender) -> {
                // Gold is replaced on gameData directly, so dirty is set by hand and the change
                // event posted, as no Player method does it here; the diamond reset below follows
                // the same steps.
                _pl.gameData.gold = new BigInt(0);
                _pl.dirty = true;
                _pl.eventBus.post(GameEvent.player_gold_changed, new Object[0]);
                hide();
            });
        }
        {
            Button b = createButton("Diamond +1000");
            listView.addItem(b);
            b.addClickListener((Button sender) -> {
                _pl.addDiamond(1000);
                _pl.eventBus.post(GameEvent.player_diamond_changed, new Object[0]);
                hide();
            });
        }
        {
            Button b = createButton("clear Diamond");
            listView.addItem(b);
            b.addClickListener((Button sender) -> {
                _pl.gameData.diamond = 0;
                _pl.dirty = true;
                _pl.eventBus.post(GameEvent.player_diamond_changed, new Object[0]);
                hide();
            });
        }
        {
            Button b = createButton("Level +1");
            listView.addItem(b);
            b.addClickListener((Button sender) -> {
                _pl.addLevel();
            });
        }
        {
            Button b = createButton("Level -1");
            listView.addItem(b);
            b.addClickListener((Button sender) -> {
                // Only runs while the clamped level is above 1; e.g. level 5 drops to 3 and
                // addLevel lifts it to 4.
                if (_pl.getClampedLevel() > 1) {
                    _pl.gameData.level -= 2; //这里之所以-2是因为里面调了一次 _pl.addLevel();
                    _pl.addLevel();
                }
            });
        }
        {
            Button b = createButton("MaxPlane +1");
            listView.addItem(b);
            b.addClickListener((Button sender) -> {
                // unlockPlane receives the new highest plane id rather than a step; e.g. 12
                // becomes 13.
                int maxPlane = _pl.gameData.maxUnlockPlaneId;
                _pl.unlockPlane(maxPlane + 1);
            });
        }
        {
            Button b = createButton("MaxPlane +10");
            listView.addItem(b);
            b.addClickListener((Button sender) -> {
                int maxPlane = _pl.gameData.maxUnlockPlaneId;
                _pl.unlockPlane(maxPlane + 10);
            });
        }
        {
            Button b = createButton("MaxPlane -1");
            listView.addItem(b);
            b.addClickListener((Button sender) -> {
                int maxPlane = _pl.gameData.maxUnlockPlaneId;
                // The guards keep the id at 1 or more: -1 needs above 1 and -4 needs above 4, so 5
                // goes to 1.
                if (maxPlane > 1) {
                    _pl.unlockPlane(maxPlane - 1);
                }
            });
        }
        {
            Button b = createButton("MaxPlane -4");
            listView.addItem(b);
            b.addClickListener((Button sender) -> {
                int maxPlane = _pl.gameData.maxUnlockPlaneId;
                if (maxPlane > 4) {
                    DebugLog.log("最大飞机解锁减少四个", maxPlane - 4);
                    _pl.unlockPlane(maxPlane - 4);
                }
            });
        }
        {
            Button b = createButton("unlockPlane");
            listView.addItem(b);
            b.addClickListener((Button sender) -> {
                // The dialog buttons open their dialog on the stage's current component, then hide
                // this popup.
                stage.getCurrentComponent().showDialog(PlaneUnlockDialog.class, new Object[0]);
                hide();
            });
        }
        {
            Button b = createButton("freeGold");
            listView.addItem(b);
            b.addClickListener((Button sender) -> {
                stage.getCurrentComponent().showDialog(FreeGoldDialog.class, new Object[0]);
                hide();
            });
        }
        {
            Button b = createButton("freePark");
            listView.addItem(b);
            b.addClickListener((Button sender) -> {
                stage.getCurrentComponent().showDialog(FreeParkAdPopup.class, new Object[0]);
                hide();
            });
        }
        {
            Button b = createButton("freeBattle");
            listView.addItem(b);
            b.addClickListener((Button sender) -> {
                stage.getCurrentComponent().showDialog(FreeLimitPopup.class, new Object[0]);
                hide();
            });
        }
        {
            Button b = createButton("freeUpgradePlane");
            listView.addItem(b);
            b.addClickListener((Button sender) -> {
                // Passes 5 as the dialog's only argument.
                stage.getCurrentComponent().showDialog(FreeUpgradePlaneDialog.class, new Object[]{5});
                hide();
            });
        }
        {
            Button b = createButton("evaluate");
            listView.addItem(b);
            b.addClickListener((Button sender) -> {
                stage.getCurrentComponent().showDialog(EvaluateDialog.class, new Object[0]);
                hide();
            });
        }
        {
            Button b = createButton("evaluate+5");
            listView.addItem(b);
            b.addClickListener((Button sender) -> {
                // Same dialog as evaluate, but given the string "test" instead of an empty
                // argument array.
                stage.getCurrentComponent().showDialog(EvaluateDialog.class, new Object[]{"test"});
                hide();
            });
        }
        {
            Button b = createButton("clear battle place");
            listView.addItem(b);
            b.addClickListener((Button sender) -> {
                // The reward share is taken out of the total before it is zeroed, since the
                // reverse order would subtract 0; e.g. total 8 with reward 3 leaves total 5 and
                // reward 0. The park reset below uses the same order.
                _pl.gameData.totalLimitCount -= _pl.gameData.rewardLimitCount;
                _pl.gameData.rewardLimitCount = 0;
                _pl.refreshLimitCount();
                hide();
            });
        }
        {
            Button b = createButton("clear park");
            listView.addItem(b);
            b.addClickListener((Button sender) -> {
                _pl.gameData.totalParkCount -= _pl.gameData.rewardParkCount;
                _pl.gameData.rewardParkCount = 0;
                _pl.refreshParkCount();
                hide();
            });
        }
        {
            Button b = createButton("resetFreePlaneTime");
            listView.addItem(b);
            b.addClickListener((Button sender) -> {
                _pl.adManager.resetFreePlaneTime();
                hide();
            });
        }
        {
            Button b = createButton("resetLackGoldTime");
            listView.addItem(b);
            b.addClickListener((Button sender) -> {
                _pl.adManager.resetFreeGoldTime();
                hide();
            });
        }
        {
            Button b = createButton("clearAdsCD");
            listView.addItem(b);
            b.addClickListener((Button sender) -> {
                // dirty is set after resetAllCd_Test so the cleared cooldowns count as a Player
                // change.
                _pl.adManager.resetAllCd_Test();
                _pl.dirty = true;
                hide();
            });
        }
        {
            Button b = createButton("createBox");
            listView.addItem(b);
            b.addClickListener((Button sender) -> {
                // Assumes the current component is a GameScene; opened over any other screen, this
                // cast throws ClassCastException, as does the one in the Boss button.
                GameScene scene = (GameScene) stage.getCurrentComponent();
                scene.buffBoxManager.spawnBox();
                hide();
            });
        }
        {
            Button b = createButton("Boss");
            listView.addItem(b);
            b.addClickListener((Button sender) -> {
                GameScene scene = (GameScene) stage.getCurrentComponent();
                scene.fightingLayer.spawnBoss();
                hide();
            });
        }
        {
            Button b = createButton("clearBuff");
            listView.addItem(b);
            b.addClickListener((Button sender) -> {
                // Every buff entry is replaced by a fresh BuffBoxData under the same key, which
                // ObjectMap.put treats as an update rather than a new entry, and buffBox_changed
                // is posted with that key before the speed buff is reset.
                for (ObjectMap.Entry<String, Player.BuffBoxData> e : _pl.gameData.buffBoxDataMap) {
                    Player.BuffBoxData data = new Player.BuffBoxData();
                    _pl.gameData.buffBoxDataMap.put(e.key, data);
                    _pl.eventBus.post(GameEvent.buffBox_changed, e.key);
                }
                _pl.resetSpeedBuff();
                hide();
            });
        }
        {
            Button b = createButton("jump Guide");
            listView.addItem(b);
            b.addClickListener((Button sender) -> {
                _pl.guideChecker.completeGuide();
                hide();
            });
        }
        {
            Button b = createButton("clearSpecial");
            listView.addItem(b);
            b.addClickListener((Button sender) -> {
                _pl.specialPlaneManager.resetAllPlanes();
                hide();
            });
        }
        {
            Button b = createButton("addLevel +10");
            listView.addItem(b);
            b.addClickListener((Button sender) -> {
                // Adding 9 and then calling addLevel gives +10 overall, the same step as in Level
                // -1.
                _pl.gameData.level += 9;
                _pl.addLevel();
            });
        }
    }

    /**
     * Builds a 240 by 60 button from the shared template with an 18-point title; "" + text turns a
     * null label into the text "null".
     */
    Button createButton(String text) {
        Button b = new Button();
        b.loadTemplate("space_main/通用组件/btn");
        b.applyText("" + text);
        b.setSize(240f, 60f);
        b.title.setFontSize(18f);
        return b;
    }

    @Override
    protected void onClosed() {
        // Runs the base close handling first, then opens LanguageDialog on the current component
        // each time this popup closes.
        super.onClosed();
        stage.getCurrentComponent().showDialog(LanguageDialog.class);
    }
}
