/*
 * Runs the libGDX application lifecycle around a PlaneGame. create builds the game first, then
 * fills a UiRoot.StartConfig with fonts, component constructors and package specs, and hands it to
 * game.load. The GameScene spec lists fixed particle and skeleton files plus asset names gathered
 * from the game's JsonMeta. render clears the screen and draws the game between FpsCounter calls.
 * pause and resume share renderState, which stops rendering on desktop only when pauseOnDesktop is
 * set.
 */
package com.norrivex.merge.plane.tycoon;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.ui.UiRoot;
import com.norrivex.merge.plane.tycoon.game.FightingLayer;
import com.norrivex.merge.plane.tycoon.game.ParkLayer;
import com.norrivex.merge.plane.tycoon.game.PlaneItemNode;

import unnamed.GuideLayer;
import unnamed.LanguageDialog;
import unnamed.MaskLayer;
import unnamed.PlaneUnlockItem;
import unnamed.TopLayer;
import unnamed.SpineActor;
import unnamed.SpineLoader;

/**
 * libGDX entry point. With the no-arg constructor sdk stays null and is handed to PlaneGame as
 * is.
 */
public class GameApp extends ApplicationAdapter {
    public PlaneGame game;
    private FpsCounter fpsCounter;
    /**
     * 0 makes render return at once; only a desktop pause with pauseOnDesktop sets it to 0, and
     * resume sets it back to 1.
     */
    private int renderState = 1;
    public boolean pauseOnDesktop = false;
	private AdSdk sdk;

	public GameApp() {
	}

	public GameApp(AdSdk sdk) {
		this.sdk = sdk;
    }
    @Override
    public void create() {
		// Created before the config is built because the asset lists below are read from
		// game.jsonMeta.
		game = new PlaneGame(sdk);
        UiRoot.StartConfig root = new UiRoot.StartConfig();
        root.defaultFont = "space_font/default";
        // The ja and ko language codes map to their own font packages; other languages use
        // defaultFont.
        root.fonts.put("ja", "space_font/default_ja");
        root.fonts.put("ko", "space_font/default_ko");
        root.typeLoaderFactories.add(SpineLoader::new);
        root.stageBuilders.add(MaskLayer::new);

        // Each key is paired with the constructor used to build that component, so "GameSet", for
        // example, yields a LanguageDialog.
        root.packageLoaders.put("TestScene", TestScene::new);
        root.packageLoaders.put("LoadingScene", StartPage::new);
        root.packageLoaders.put("GameScene", GameScene::new);
        root.packageLoaders.put("SpineNode", SpineActor::new);
        root.packageLoaders.put("FightingLayer", FightingLayer::new);
        root.packageLoaders.put("ParkItemNode", PlaneItemNode::new);
        root.packageLoaders.put("TopLayer", TopLayer::new);
        root.packageLoaders.put("GameSet", LanguageDialog::new);
        root.packageLoaders.put("GuideLayer", GuideLayer::new);
        root.packageLoaders.put("PlaneUnlockItem", PlaneUnlockItem::new);
        root.packageLoaders.put("ParkLayer", ParkLayer::new);

        UiRoot.PackageSpec spec = new UiRoot.PackageSpec();

        // particles carries the particle .plist paths here, while spines carries
        // skeleton files.
        spec.particles.add("res/particles/yellowStar.plist");
        spec.particles.add("res/particles/StarrySky.plist");
        spec.particles.add("res/particles/starBomb.plist");
        spec.particles.add("res/particles/GoldExplosion.plist");
        spec.particles.add("res/particles/star_explosion.plist");
        spec.particles.add("res/particles/BigExplosion.plist");
        spec.particles.add("res/particles/Quality.plist");
        spec.particles.add("res/particles/flash.plist");
        spec.spines.add("Laser.skel");
        spec.spines.add("Bomb2.skel");
        spec.spines.add("Hit1.skel");
        spec.spines.add("tubo.skel[0.2]");

        // The cast needs game.jsonMeta to be a JsonMeta at runtime, or create throws
        // ClassCastException.
        JsonMeta jsonMeta = (JsonMeta) game.jsonMeta;
        jsonMeta.bulletMetas.forEach(meta -> {
            // assetType 3 adds a particle plist and 2 adds a spine json, while any other type adds
            // nothing; for example, assetName "fire" with type 3 becomes
            // "res/particles/fire.plist".
            if (meta.value.assetType == 3) {
                spec.particles.add("res/particles/" + meta.value.assetName + ".plist");
            } else if (meta.value.assetType == 2) {
                spec.spines.add(meta.value.assetName + ".json");
            }
        });

        jsonMeta.monsterMetas.forEach(meta -> {
            spec.spines.add(meta.value.spineName + ".skel");
        });

        jsonMeta.planeMetas.forEach(meta -> {
            spec.spines.add(meta.value.spineName + ".skel");
        });
        jsonMeta.sceneMetas.forEach(meta -> {
            // Scenes with a null sceneParticle add no file.
            if (meta.value.sceneParticle != null) {
                spec.particles.add("res/particles/" + meta.value.sceneParticle + ".plist");
            }
        });
        // The three speed particles are added whatever the scene data holds, so each of these
        // names must have a matching plist.
        spec.particles.add("res/particles/" + jsonMeta.speedParticleMeta.speed2 + ".plist");
        spec.particles.add("res/particles/" + jsonMeta.speedParticleMeta.speed3 + ".plist");
        spec.particles.add("res/particles/" + jsonMeta.speedParticleMeta.speed5 + ".plist");

        spec.dependencies.add("res/space_main.fui");
        spec.dependencies.add("res/space_effect.fui");
        spec.dependencies.add("res/space_font.fui");
        spec.dependencies.add("res/space_common.fui");
        // Registered under the same "GameScene" key used for its component constructor above.
        root.packages.put("GameScene", spec);

        UiRoot.PackageSpec specTest = new UiRoot.PackageSpec();
        root.packages.put("TestScene", specTest);

        UiRoot.PackageSpec specLoad = new UiRoot.PackageSpec();
        specLoad.firstLoad = false;
        specLoad.dependencies.add("res/space_loading.fui");
        root.packages.put("LoadingScene", specLoad);

        // Both branches set the same component and package, so every platform starts in the
        // loading scene.
        if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
            root.startComponent = "space_loading/加载界面";
            root.startPackage = "LoadingScene";
        } else {
            root.startComponent = "space_loading/加载界面";
            root.startPackage = "LoadingScene";
        }

		// Loading runs only after the config is complete, and the FpsCounter is created after the
		// game is loaded.
		game.load(root);
        fpsCounter = new FpsCounter(game);
    }

    @Override
    public void render() {
        // Returns before clearing, so while paused no frame is drawn or timed.
        if (renderState == 0) {
            return;
        }
		if (fpsCounter != null) {
            fpsCounter.markFrameStart();
        }
        Gdx.gl.glClearColor(0, 0, 0, 1);
        // Clears the color and stencil buffers but not depth.
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_STENCIL_BUFFER_BIT);
        if (game != null) {
            game.render();
        }

		if (fpsCounter != null) {
            fpsCounter.recordFrame();
        }
    }

    @Override
    public void resize(int width, int height) {
        if (game != null) {
            // The new width and height are not passed on; game.resize takes no arguments.
            game.resize();
        }
    }

    @Override
    public void dispose() {
        if (game != null) {
            game.dispose();
            // Set to null so later render, resize, pause and resume calls skip the game through
            // their null checks.
            game = null;
        }
    }

    @Override
    public void resume() {
        // On desktop, continuous rendering is turned back on and one frame is requested;
        // game.resume runs only if renderState shows an earlier pause, so the game is not resumed
        // twice. Other platforms always reset the state and resume.
        if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
            Gdx.graphics.setContinuousRendering(true);
            Gdx.graphics.requestRendering();
            if (renderState == 0) {
                renderState = 1;
                if (game != null) {
                    game.resume();
                }
            }
        } else {
            renderState = 1;
            if (game != null) {
                game.resume();
            }
        }
    }

    @Override
    public void pause() {
        // On desktop, nothing happens unless pauseOnDesktop is set, so the game keeps rendering.
        // Other platforms pause the game but leave renderState at 1.
        if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
            if (pauseOnDesktop) {
                renderState = 0;
                Gdx.graphics.setContinuousRendering(false);

                if (game != null) {
                    game.pause();
                }
            }
        } else {
            if (game != null) {
				game.pause();
            }
        }
    }
}
