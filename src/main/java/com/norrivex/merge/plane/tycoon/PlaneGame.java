package com.norrivex.merge.plane.tycoon;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.ObjectMap;
import com.ui.BigInt;
import com.ui.DebugLog;
import com.ui.UiRoot;

import unnamed.NoticeDialog;
import unnamed.InfoDialog;
import unnamed.DoubleUpgradeRewardView;
import unnamed.FreeGoldDialog;
import unnamed.FreeLimitPopup;
import unnamed.FreeParkAdPopup;
import unnamed.FreeUpgradePlaneDialog;
import unnamed.LevelUpDialog;
import unnamed.ResultScreen;
import unnamed.ReviveDialog;
import unnamed.RewardDialog;

/**
 * Root of the game. It owns the loaded config (jsonMeta, valueConfig), the player state, and the
 * SDK bridge held in dataStore.
 */
public class PlaneGame extends UiRoot {

    public ValueConfig  valueConfig;
    public Player player;

    public TagHelper tagHelper;

    public AdSdk dataStore;
    public GameTagListener tagListener;
    public ObjectMap<String,Object> savedValues;

    /** The running root, for code that holds no reference to it. */
    public static PlaneGame get() {
        return (PlaneGame) instance;
    }

    /**
     * Config is loaded here, before initPackages runs. The log flag is set before the listener is
     * registered, so logging from then on follows the SDK's "isLog" value.
     */
    public PlaneGame(AdSdk dataStore) {
        this.jsonMeta = new JsonMeta();
        this.jsonMeta.activate();
        this.dataStore = dataStore;
        DebugLog.enabled = this.dataStore.getBoolConfig("isLog", false);

        tagListener = new GameTagListener(this);
        this.dataStore.setListener(tagListener);

        savedValues = this.dataStore.getParams();

		actions.schedule(1.0f, () -> this.dataStore.refreshLanguage(), "SyncDynamicStateToMap", -1);
    }

    /**
     * jsonMeta is rebuilt only when onUnload has released it. ValueConfig and Player both take
     * this game and are created before the superclass step runs.
     */
    @Override
    public void initPackages() {
        if(jsonMeta == null){
            this.jsonMeta = new JsonMeta();
            this.jsonMeta.activate();
        }

        this.valueConfig = new ValueConfig(this);
        this.valueConfig.loadDefaultConfig();

        this.player = new Player(this);
        this.player.loadData();

        tagHelper = new TagHelper(this);

        super.initPackages();
    }

    /**
     * Nulling jsonMeta here makes the next initPackages load every table again. act() calls
     * player.update without a null check, so act must not run between unload and the next init.
     */
    @Override
    public void onUnload() {
        if(jsonMeta != null){
            jsonMeta.release();
            jsonMeta = null;
        }
        if(player != null){
            player.dispose();
            player = null;
        }
        tagHelper = null;
    }

    /**
     * Debug shortcuts are registered on desktop only. Keys are ignored until packagesLoaded is
     * set, and every key returns false.
     */
    @Override
    protected void registerDebugKeys() {
        if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
            addKeyDownHandler(new KeyDownHandler() {
                @Override
                public boolean onKey(int keyCode) {
					if (!packagesLoaded) {
						return false;
					}

                    DebugLog.log("\u6309\u952e", keyCode);
                    // These casts assume the current component is a GameScene; any other component
                    // throws ClassCastException.
                    if (keyCode == 8) {
                        ((GameScene) currentComponent).buffBoxManager.spawnBox();
                    }
                    if (keyCode == 9) {
                        player.monsterManager.clearMonsters();
                    }
                    if (keyCode == 10) {
                        currentComponent.showDialog(ResultScreen.class);
                    }
                    if (keyCode == 11) {
                        currentComponent.showDialog(InfoDialog.class);
                    }
                    if (keyCode == 12) {
                        ((GameScene) currentComponent).fightingLayer.addSpecialPlane(10001, new Vector2(270, 400), 10000);
                    }

					if (keyCode == 29) {
						currentComponent.showDialog(DoubleUpgradeRewardView.class,new BigInt("1234500"),2);
					}
					if (keyCode == 30) {
						currentComponent.showDialog(FreeGoldDialog.class);
					}
					if (keyCode == 31) {
						currentComponent.showDialog(FreeLimitPopup.class);
					}
					if (keyCode == 32) {
						currentComponent.showDialog(FreeParkAdPopup.class,1);
					}
					if (keyCode == 33) {
						currentComponent.showDialog(FreeUpgradePlaneDialog.class,10);
					}
					if (keyCode == 34) {
						currentComponent.showDialog(ReviveDialog.class,new BigInt("1234500"));
					}
					if (keyCode == 35) {
						currentComponent.showDialog(NoticeDialog.class);
					}
					if (keyCode == 36) {
						currentComponent.showDialog(RewardDialog.class, "gold", new BigInt("1234500"));//金币
					}
					if (keyCode == 37) {
						currentComponent.showDialog(RewardDialog.class, "diamond", 123);//钻石
					}
					if (keyCode == 38) {
						((GameScene) currentComponent).parkLayer.buyPlaneAt(12);//飞机
					}
					if (keyCode == 39) {
						currentComponent.showDialog(RewardDialog.class, "limit");
					}
					if (keyCode == 40) {
						currentComponent.showDialog(RewardDialog.class, "park");//停机位
					}
					if (keyCode == 41) {
						currentComponent.showDialog(LevelUpDialog.class);//升级
					}

                    // Two different key codes both add one level.
                    if (keyCode == 70 || keyCode == 81) {
                        player.addLevel();
                    }
                    if (keyCode == 69) {
                        // A reset happens only above level 1. The boss flag is cleared first, so
                        // the reset never starts inside a boss battle.
                        if (player.getClampedLevel() > 1) {
                            player.setInBossBattle(false);
                            player.resetLevel();
                        }
                    }

					// Picks the entry after the current language code and wraps to the first entry
					// after the last. With a single entry, a matching code maps to itself.
					if (keyCode == 147) {
						String[] array = {"zh"};
						String currentLanguage = player.gameData.languageCode;

						String nextLanguage = "";
						for (int i = 0; i < array.length; i++) {
							String lang = array[i];
							if (lang.equals(currentLanguage)) {
								if (array.length - 1 == i) {
									nextLanguage = array[0];
								} else {
									nextLanguage = array[i + 1];
								}
							}
						}

						player.setLanguage(nextLanguage);
					}

                    return false;
                }
            });
        }
    }

    /**
     * The superclass step runs before the player update, and player must be set whenever act runs.
     * The player's clock starts once GameScene shows, so what loadData's time sync posts (the
     * offline reward) reaches GameScene's listeners instead of the loading page.
     */
    @Override
    public void act(float dt) {
        super.act(dt);
        if (currentComponent instanceof GameScene) player.update(dt);
    }

    @Override
    public void onDispose() {
        super.onDispose();
        if(player != null){
            player.dispose();
            player = null;
        }
    }

    /**
     * Time tracking restarts on resume and stops in pause; the two calls pair up. Pause also saves.
     */
    @Override
    public void resume() {
        super.resume();
        if(player != null){
            player.startTimeTracking();
        }
        if(currentComponent != null){
            currentComponent.onAppResume();
        }
    }

    @Override
    public void pause() {
        super.pause();
        if(player != null){
            player.stopTimeTracking();
            player.save();
        }
        if(currentComponent != null){
            currentComponent.onAppPause();
        }
    }
  
    /**
     * Returns defaultValue when there is no params map or the key is absent. A value stored under
     * the key must be a Boolean, or the cast throws.
     */
    public boolean getBoolSetting(String key,boolean defaultValue) {
      if (savedValues == null) {return defaultValue;}

      if (savedValues.containsKey(key)) {
        boolean result = (boolean) savedValues.get(key);
        return result;
      }
      return defaultValue;
    }

	/**
	 * Forwards video results to the game's tagHelper. After onDetach the game reference is null,
	 * so later results are dropped. tagHelper is only set in initPackages, so results must not
	 * arrive before that.
	 */
	static class GameTagListener implements TagListener {
        public int counter = 0;
		private PlaneGame game;

        GameTagListener(PlaneGame game) {
            this.game = game;
        }

        @Override
        public void onVideoResult(int type, String data) {
            if (game != null) {
				game.tagHelper.onVideoResult(type, data);
			}
        }

        @Override
        public void onTagChanged(int tag) {
        }

        @Override
        public void onDetach() {
            game = null;
        }
    }
}
