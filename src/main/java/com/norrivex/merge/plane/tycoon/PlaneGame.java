/*
 * Game root that loads configuration when constructed, connects the ad SDK bridge, and builds the
 * player layer when packages load. The constructor activates a JsonMeta before touching the SDK.
 * It then reads the log flag, registers a GameTagListener that forwards video results to
 * tagHelper, and schedules sdk.refreshLanguage through actions. initPackages rebuilds JsonMeta if
 * onUnload dropped it, then creates ValueConfig, Player and TagHelper before the superclass step.
 * On desktop, once packages are loaded, debug keys open dialogs and change level, monsters and
 * language.
 */
package com.norrivex.merge.plane.tycoon;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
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
import unnamed.BossRewardDialog;
import unnamed.OfflineRewardDialog;
import unnamed.RewardDialog;

/**
 * Root of the game. It owns the loaded config (jsonMeta, valueConfig), the player state, and the
 * SDK bridge held in sdk.
 */
public class PlaneGame extends UiRoot {

    public ValueConfig  valueConfig;
    public Player player;

    public TagHelper tagHelper;

    public AdSdk sdk;
    public GameTagListener tagListener;
    /**
     * Fetched once in the constructor. getBoolSetting falls back to its default while this is
     * null.
     */
    public ObjectMap<String,Object> sdkParams;

    /** The running root, for code that holds no reference to it. */
    public static PlaneGame get() {
        return (PlaneGame) instance;
    }

    /**
     * JsonMeta is activated first, so a config file that fails to parse throws before the SDK is
     * stored or given a listener.
     */
    public PlaneGame(AdSdk sdk) {
        this.jsonMeta = new JsonMeta();
        this.jsonMeta.activate();
        this.sdk = sdk;
        DebugLog.enabled = this.sdk.getBoolConfig("isLog", false);

        tagListener = new GameTagListener(this);
        this.sdk.setListener(tagListener);

        sdkParams = this.sdk.getParams();

		// The lambda reads this.sdk each time it runs, so it uses whatever bridge the field holds
		// at that moment.
		actions.schedule(1.0f, () -> this.sdk.refreshLanguage(), "SyncDynamicStateToMap", -1);
    }

    /**
     * jsonMeta is rebuilt only when onUnload has set it to null. Player.loadData runs right after
     * ValueConfig is built. The superclass step comes last, once player and tagHelper exist.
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
     * Leaves jsonMeta, player and tagHelper null; initPackages recreates all three.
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
     * Installed only on desktop. The handler ignores every key until packagesLoaded is true and
     * returns false on every path. Several keys cast currentComponent to GameScene, so they expect
     * that scene to be showing.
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
                    if (keyCode == Input.Keys.NUM_1) {
                        ((GameScene) currentComponent).buffBoxManager.spawnBox();
                    }
                    if (keyCode == Input.Keys.NUM_2) {
                        player.monsterManager.clearMonsters();
                    }
                    if (keyCode == Input.Keys.NUM_3) {
                        currentComponent.showDialog(BossRewardDialog.class);
                    }
                    if (keyCode == Input.Keys.NUM_4) {
                        currentComponent.showDialog(InfoDialog.class);
                    }
                    if (keyCode == Input.Keys.NUM_5) {
                        ((GameScene) currentComponent).fightingLayer.addSpecialPlane(10001, new Vector2(270, 400), 10000);
                    }

					if (keyCode == Input.Keys.A) {
						currentComponent.showDialog(DoubleUpgradeRewardView.class,new BigInt("1234500"),2);
					}
					if (keyCode == Input.Keys.B) {
						currentComponent.showDialog(FreeGoldDialog.class);
					}
					if (keyCode == Input.Keys.C) {
						currentComponent.showDialog(FreeLimitPopup.class);
					}
					if (keyCode == Input.Keys.D) {
						currentComponent.showDialog(FreeParkAdPopup.class,1);
					}
					if (keyCode == Input.Keys.E) {
						currentComponent.showDialog(FreeUpgradePlaneDialog.class,10);
					}
					if (keyCode == Input.Keys.F) {
						currentComponent.showDialog(OfflineRewardDialog.class,new BigInt("1234500"));
					}
					if (keyCode == Input.Keys.G) {
						currentComponent.showDialog(NoticeDialog.class);
					}
					if (keyCode == Input.Keys.H) {
						currentComponent.showDialog(RewardDialog.class, "gold", new BigInt("1234500"));//金币
					}
					if (keyCode == Input.Keys.I) {
						currentComponent.showDialog(RewardDialog.class, "diamond", 123);//钻石
					}
					if (keyCode == Input.Keys.J) {
						((GameScene) currentComponent).parkLayer.addRewardPlane(12);//飞机
					}
					if (keyCode == Input.Keys.K) {
						currentComponent.showDialog(RewardDialog.class, "limit");
					}
					if (keyCode == Input.Keys.L) {
						currentComponent.showDialog(RewardDialog.class, "park");//停机位
					}
					if (keyCode == Input.Keys.M) {
						currentComponent.showDialog(LevelUpDialog.class);//升级
					}

                    if (keyCode == Input.Keys.EQUALS || keyCode == Input.Keys.PLUS) {
                        player.addLevel();
                    }
                    // Does nothing when getClampedLevel is 1 or less. Otherwise the boss-battle
                    // flag is cleared before resetLevel runs.
                    if (keyCode == Input.Keys.MINUS) {
                        if (player.getClampedLevel() > 1) {
                            player.setInBossBattle(false);
                            player.resetLevel();
                        }
                    }

					// Moves to the entry after the current code, wrapping at the end. With the
					// single entry "zh", a current "zh" sits at the last index and maps back to
					// "zh". A code not in the array leaves nextLanguage at its initial value.
					if (keyCode == Input.Keys.NUMPAD_3) {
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

    /**
     * Disposes the player after the superclass step and nulls it, so the null checks in pause and
     * resume skip it afterwards.
     */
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
     * Returns defaultValue when sdkParams is null or lacks key. A present value is unboxed by the
     * cast, so it must be a non-null Boolean or the cast throws.
     */
    public boolean getBoolSetting(String key,boolean defaultValue) {
      if (sdkParams == null) {return defaultValue;}

      if (sdkParams.containsKey(key)) {
        return (boolean) sdkParams.get(key);
      }
      return defaultValue;
    }

	/**
	 * Routes SDK video results to game.tagHelper until onDetach clears game, after which results
	 * are dropped. Tag changes are ignored.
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
