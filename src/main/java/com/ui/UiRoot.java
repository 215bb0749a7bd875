/*
 * Root of the UI: a widget that is its own stage, the libGDX input processor and the owner of
 * drawing, tweens, assets and packages, reachable through the static instance. load builds the
 * draw stages and fits the viewport to the screen. It then calls start, which runs initPackages
 * (language data, loaders, then the start package, whose first component is shown when ready) and
 * installs input. Each render clamps the frame time, dispatches touches, advances actions, frame
 * events and tweens unless paused, and draws. Components replace each other through a delayed
 * tween and the action queue; releaseResources and dispose free what these set up.
 */
package com.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.ScalingViewport;
import com.fui.tween.TweenFactory;
import com.fui.tween.TweenManager;

import java.util.Iterator;

public class UiRoot extends Widget implements InputProcessor {
   /**
    * Set by every constructor call, so the most recently built root is the one held; dispose
    * clears it only if it still points at that root.
    */
   public static UiRoot instance;
   /**
    * Above zero, render advances actions, frame events and tweens; zero freezes them while touch
    * dispatch and drawing go on. The T and P keys change it.
    */
   protected int gameSpeed = 1;
   /**
    * Sum of raw frame deltas, added before the 0.05 s clamp and also while paused.
    */
   protected float elapsedTime = 0.0F;
   /**
    * Kept by start; initPackages and loadPackage read it, so both need start (through load) to
    * have run first.
    */
   private StartConfig config;
   /**
    * True once a package marked firstLoad has finished loading; releaseResources resets it after
    * calling onUnload.
    */
   public boolean packagesLoaded;
   public AssetGroup assets;
   public PackageManager packages;
   public SceneLifecycle jsonMeta;
   public String defaultFont;
   public ObjectMap<String, String> fonts;
   public ActionQueue actions;
   public DrawContext drawContext;
   public ScalingViewport viewport;
   public TweenManager tweenManager;
   public TouchDispatcher touchHandler;
   public ShaderRegistry shaders = new ShaderRegistry();
   public SoundPlayer soundPlayer;
   /**
    * Wall-clock milliseconds of the latest render call on a root that is not disposed, updated
    * while paused too.
    */
   public long lastFrameTime;
   /**
    * The three handler lists are created on first registration and set to null by dispose.
    */
   private Array<KeyDownHandler> keyDownHandlers;
   private Array<KeyUpHandler> keyUpHandlers;
   private Array<ScrollHandler> scrollHandlers;
   /**
    * The one component shown under the root; showing another or reloading disposes this one first.
    */
   protected UiComponent currentComponent;
   public EventHub frameEvents;
   public EventHub languageEvents;
   /**
    * Component URL, then child name, then the localized values for that child; built by
    * loadLanguageMeta.
    */
   public ObjectMap<String, ObjectMap<String, LocalizedText>> languageEntries;
   /**
    * Group name, then key, then string, from the common language file; stays null when that file
    * is absent.
    */
   public ObjectMap<String, ObjectMap<String, String>> commonStrings;
   /**
    * Starts as "en"; setLanguage notifies languageEvents only when the value changes.
    */
   private String language;

   /**
    * Registers itself as instance. The viewport stretches to the current screen size
    * until applyScreenLayout sets the world size.
    */
   public UiRoot() {
      this.actions = new ActionQueue();
      this.language = "en";
      instance = this;
      // Widget.stage was set from instance before the line above: the root is its own stage.
      this.stage = this;
      this.drawContext = new DrawContext();
      OrthographicCamera camera = new OrthographicCamera();
      // setToOrtho(true) makes y grow downward, putting the origin at the top-left.
      camera.setToOrtho(true);
      this.viewport = new ScalingViewport(Scaling.stretch, (float)Gdx.graphics.getWidth(), (float)Gdx.graphics.getHeight(), camera);
      // A first projection for the screen-sized world; applyScreenLayout sets it again after
      // resizing the world.
      this.drawContext.setProjection(camera.combined);
      this.tweenManager = new TweenManager();
      this.touchHandler = new TouchDispatcher();
      this.frameEvents = new EventHub();
      this.languageEvents = new EventHub();
      this.soundPlayer = new SoundPlayer(this);
      this.lastFrameTime = System.currentTimeMillis();
   }

   /**
    * The input processor is installed only after initPackages has created packages.
    */
   protected void start(StartConfig config) {
      this.config = config;
      this.initPackages();
      Gdx.input.setInputProcessor(this);
   }

   public void load(StartConfig startConfig) {
      this.defaultFont = startConfig.defaultFont;
      this.fonts = startConfig.fonts;
      // StageClear is added before any configured stage; the builders' stages follow in list
      // order.
      this.drawContext.addStage(new StageClear());

      for(int i = 0; i < startConfig.stageBuilders.size; ++i) {
         DrawContext.StageBuilder builder = startConfig.stageBuilders.get(i);
         this.drawContext.addStage(builder.build());
      }

      // The layout is set before start, so the root already has its size when packages load and
      // input is installed.
      this.applyScreenLayout();
      this.start(startConfig);
      this.registerDebugKeys();
      this.updateColor();
      // onAdded runs last, after layout, packages, input, debug keys and colour are in place.
      this.onAdded();
   }

   public void applyScreenLayout() {
      // Design size 540×960 with automatic orientation and world units not tied to screen pixels,
      // so layout.scale is 1 on this path.
      UiRoot.ScreenLayout layout = computeLayout("auto", 540, 960, false);
      this.viewport.setWorldSize((float)layout.worldWidth, (float)layout.worldHeight);
      // Passing true centres the camera on the world before its matrices are used.
      this.viewport.update(layout.screenWidth, layout.screenHeight, true);
      this.drawContext.setProjection(this.viewport.getCamera().combined);
      this.viewport.getCamera().update();
      // The root takes the content area in world units, which with useScreenSize false equals the
      // world size.
      this.applyViewport(layout.contentWidth, layout.contentHeight);
      this.applyScale(layout.scale);
   }

   public static ScreenLayout computeLayout(String orientation, int vWidth, int vHeight, boolean useScreenSize) {
      float screenWidth = (float)Gdx.graphics.getWidth();
      float screenHeight = (float)Gdx.graphics.getHeight();
      float designWidth = (float)vWidth;
      float designHeight = (float)vHeight;
      // only "auto" picks a mode; any other orientation falls back to fixed height
      String mode = "fixed_height";
      if(orientation.equals("auto")) {
         // This is the design width that fits the screen at the design height. A 1080×1920 screen
         // gives 960*1080/1920 = 540, not below 540, so fixed_height; a 1080×2400 screen gives 432
         // < 540, so fixed_width.
         if(designHeight * screenWidth / screenHeight < designWidth) {
            mode = "fixed_width";
         }
      }

      return computeLayoutValues(mode, screenWidth, screenHeight, designWidth, designHeight, useScreenSize);
   }

   private static ScreenLayout computeLayoutValues(String mode, float screenWidth, float screenHeight, float designWidth, float designHeight, boolean useScreenSize) {
      float worldWidth;
      float worldHeight;
      float contentWidth;
      float contentHeight;
      float scale;
      // Here the world is the screen in pixels, scale maps design units to pixels, and content is
      // the visible area in design units. Example, fixed_height on 1080×2400: scale 2400/960 =
      // 2.5, content 1080*960/2400 = 432 by 960.
      if(useScreenSize) {
         if(mode.equals("fixed_height")) {
            worldWidth = screenWidth;
            worldHeight = screenHeight;
            scale = screenHeight / designHeight;
            contentWidth = screenWidth * designHeight / screenHeight;
            contentHeight = designHeight;
         } else if(mode.equals("fixed_width")) {
            scale = screenWidth / designWidth;
            contentWidth = designWidth;
            contentHeight = screenHeight * designWidth / screenWidth;
            worldWidth = screenWidth;
            worldHeight = screenHeight;
         } else {
            scale = 1.0F;
            contentWidth = designWidth;
            contentHeight = designHeight;
            worldWidth = screenWidth;
            worldHeight = screenHeight;
         }
      } else {
         float factor;
         if(mode.equals("fixed_height")) {
            // The world is the screen divided by factor, so content equals the world and scale
            // stays 1. Example, fixed_width on 1080×2400: factor 1080/540 = 2, world and content
            // 540×1200.
            factor = screenHeight / designHeight;
         } else if(mode.equals("fixed_width")) {
            factor = screenWidth / designWidth;
         } else {
            factor = 1.0F;
         }

         worldWidth = screenWidth / factor;
         worldHeight = screenHeight / factor;
         contentHeight = worldHeight;
         contentWidth = worldWidth;
         scale = 1.0F;
      }

      ScreenLayout layout = new ScreenLayout();
      // The int casts truncate: fixed_height on a 1001×2400 screen gives a world width of 1001/2.5
      // = 400.4, stored as 400.
      layout.designWidth = (int)designWidth;
      layout.designHeight = (int)designHeight;
      layout.screenWidth = (int)screenWidth;
      layout.screenHeight = (int)screenHeight;
      layout.worldWidth = (int)worldWidth;
      layout.worldHeight = (int)worldHeight;
      layout.contentWidth = (int)contentWidth;
      layout.contentHeight = (int)contentHeight;
      layout.scale = scale;
      // pixelDensity is always 2, whatever the screen.
      layout.pixelDensity = 2.0F;
      return layout;
   }

   public void initPackages() {
      // Language data comes first; without the main language file the existing languageEntries is
      // kept, or an empty map made.
      this.loadLanguageMeta();
      this.assets = new AssetGroup();

      // Type loaders are registered before any asset is queued.
      for(int i = 0; i < this.config.typeLoaderFactories.size; ++i) {
         AssetGroup.TypeLoader cfg = this.config.typeLoaderFactories.get(i).create();
         this.assets.addTypeLoader(cfg);
      }

      // A fresh package manager is built each time, so reload depends on releaseResources having
      // disposed the previous one.
      this.packages = new PackageManager(this);
      Iterator iterator = this.config.packageLoaders.iterator();

      while(iterator.hasNext()) {
         ObjectMap.Entry entry = (ObjectMap.Entry)iterator.next();
         this.packages.addLoader((String)entry.key, (PackageManager.Loader)entry.value);
      }

      // Once the start package reports ready, a non-empty startComponent name is shown; otherwise
      // startFactory is used.
      this.loadPackage(this.config.startPackage, (progress, ready) -> {
         if(ready) {
            if(this.config.startComponent != null && !this.config.startComponent.isEmpty()) {
               this.showComponent(this.config.startComponent);
            } else {
               this.showComponent(this.config.startFactory);
            }

         }
      });
   }

   /**
    * Queues every asset of the package, then loads them either in one blocking call or tick by
    * tick. A key missing from config.packages leaves info null, and the first loop throws
    * NullPointerException.
    */
   public void loadPackage(String key, ProgressCallback callback) {
      PackageSpec info = this.config.packages.get(key);

      // For each dependency only its textures, music and sounds are queued, taken from the
      // descriptor the package manager returns.
      for(String dependency : info.dependencies) {
         PackageDescriptor descriptor = this.packages.getPackage(dependency);

         for(String path : descriptor.resources.textures) {
            this.assets.loadTexture(path);
         }

         for(String path : descriptor.resources.musics) {
            this.assets.loadMusic(path);
         }

         for(String path : descriptor.resources.sounds) {
            this.assets.loadSound(path);
         }
      }

      for(String texturePath : info.texturePaths) {
         this.assets.loadTexture(texturePath);
      }

      for(String particle : info.particles) {
         this.assets.loadParticle(particle);
      }

      for(String spine : info.spines) {
         this.assets.loadAsset("spine", spine);
      }

      for(String sound : info.sounds) {
         this.assets.loadSound(sound);
      }

      for(String music : info.musics) {
         this.assets.loadMusic(music);
      }

      // A sync load blocks until everything queued is loaded, then reports progress 1 and ready
      // once.
      if(info.syncLoad) {
         this.assets.finishLoading();
         // onFirstLoad fires only for a package marked firstLoad, and only once until
         // releaseResources clears packagesLoaded.
         if(!this.packagesLoaded && info.firstLoad) {
            this.packagesLoaded = true;
            this.onFirstLoad();
         }

         callback.onProgress(1.0F, true);
      } else {
         // A tween set to repeat without end polls assets.update each tick and reports ready false
         // until update returns true. It removes itself once progress reaches 1; for example, a
         // tick at progress 0.4 that is not finished reports (0.4, false).
         this.addTween(TweenFactory.callback((t) -> {
            boolean finished = this.assets.update();
            boolean ready = true;
            if(finished) {
               if(!this.packagesLoaded && info.firstLoad) {
                  this.packagesLoaded = true;
                  this.onFirstLoad();
               }
            } else {
               ready = false;
            }

            float progress = this.assets.getProgress();
            if(progress >= 1.0F) {
               this.removeTween(t);
            }

            // The callback still runs on the tick that removed the tween, so the final progress is
            // always delivered.
            callback.onProgress(progress, ready);
         }).setRepeat(-1));
      }
   }

   /**
    * Hook: runs when the first package marked firstLoad finishes loading.
    */
   public void onFirstLoad() {
   }

   /**
    * Hook: runs from releaseResources when packages had been loaded.
    */
   public void onUnload() {
   }

   /**
    * Fields are nulled after disposal so a second call skips them; soundPlayer.dispose is called
    * on every call.
    */
   public void releaseResources() {
      if(this.packagesLoaded) {
         this.onUnload();
         this.packagesLoaded = false;
      }

      if(this.jsonMeta != null) {
         this.jsonMeta.release();
         this.jsonMeta = null;
      }

      this.soundPlayer.dispose();
      if(this.assets != null) {
         this.assets.dispose();
         this.assets = null;
      }

      if(this.packages != null) {
         this.packages.dispose();
         this.packages = null;
      }

   }

   @Override
   public void dispose() {
      // Only the first call does any work; later calls return at once.
      if(this.disposed) {
         return;
      }

      this.disposed = true;
      // Input is detached only if this root is still the installed processor.
      if(Gdx.input.getInputProcessor() == this) {
         Gdx.input.setInputProcessor(null);
      }

      // onDispose releases resources while drawContext and tweens still exist.
      this.onDispose();
      this.keyDownHandlers = null;
      this.keyUpHandlers = null;
      this.scrollHandlers = null;
      this.tweenManager.removeAll(this);
      if(this.drawContext != null) {
         this.drawContext.dispose();
         this.drawContext = null;
      }

      this.shaders.dispose();

      // Cleared only if no newer root has replaced it.
      if(instance == this) {
         instance = null;
      }

   }

   @Override
   public void onDispose() {
      // Widget's own disposal runs before this root's resources are released.
      super.onDispose();
      this.releaseResources();
   }

   @Override
   public void act(float delta) {
      // Per frame, queued actions run first, then frame events, then tweens, all with the same
      // clamped delta.
      this.actions.update(delta);
      this.frameEvents.update(delta);
      this.tweenManager.update(delta);
   }

   public void render() {
      if(!this.disposed) {
         this.lastFrameTime = System.currentTimeMillis();
         float delta = Gdx.graphics.getDeltaTime();
         this.elapsedTime += delta;
         // A long stall, say 0.3 s, advances the UI by only 0.05 s; elapsedTime has already taken
         // the full 0.3 s.
         if(delta > 0.05F) {
            delta = 0.05F;
         }

         // Touches are dispatched even while paused, and before actions run.
         this.touchHandler.update(this);
         if(this.gameSpeed > 0) {
            this.act(delta);
         }

         this.updateColor();
         // begin and end are called even when the root is invisible; only draw is skipped.
         this.drawContext.begin();
         if(this.visible) {
            this.draw(this.drawContext);
         }

         this.drawContext.end();
      }
   }

   /**
    * Rebuilds from scratch: drops the shown component and all children, frees resources, reloads
    * packages (which shows the start component again) and reapplies the layout.
    */
   public void reload() {
      if(this.currentComponent != null) {
         this.currentComponent.dispose();
         this.currentComponent = null;
      }

      this.removeAllChildren();
      this.releaseResources();
      this.initPackages();
      this.applyScreenLayout();
   }

   /**
    * The current component is resized to the root before other size listeners run.
    */
   @Override
   protected void fireSizeChanged() {
      if(this.currentComponent != null) {
         this.currentComponent.applyViewport(this.getWidth(), this.getHeight());
      }

      super.fireSizeChanged();
   }

   /**
    * Handlers run in registration order, and the first one returning true stops the rest. The key
    * counts as handled even when no handler takes it, except after dispose or before packages
    * exists.
    */
   @Override
   public boolean keyDown(int keycode) {
      if(this.disposed) {
         return false;
      } else if(this.packages == null) {
         return false;
      } else {
         if(this.keyDownHandlers != null) {
            for(int i = 0; i < this.keyDownHandlers.size; ++i) {
               // items is read directly with size as the bound, since a libGDX Array's backing
               // array can have spare slots past size.
               KeyDownHandler h = this.keyDownHandlers.items[i];
               if(h.onKey(keycode)) {
                  return true;
               }
            }
         }

         return true;
      }
   }

   @Override
   public boolean keyUp(int keycode) {
      // Key-up handlers run first; the built-in keys below apply only when none returns true.
      if(this.disposed) {
         return false;
      } else if(this.packages == null) {
         return false;
      } else {
         if(this.keyUpHandlers != null) {
            for(int i = 0; i < this.keyUpHandlers.size; ++i) {
               KeyUpHandler h = this.keyUpHandlers.items[i];
               if(h.onKey(keycode)) {
                  return true;
               }
            }
         }

         // F5 reloads, Escape exits the app, and T toggles between running and paused.
         switch(keycode) {
         case Input.Keys.F5:
            this.reload();
            break;
         case Input.Keys.ESCAPE:
            Gdx.app.exit();
            break;
         case Input.Keys.T:
            this.gameSpeed = this.gameSpeed > 0?0:1;
            break;
         case Input.Keys.P:
            // run a single step, then pause again
            if(this.gameSpeed <= 0) {
               this.gameSpeed = 1;
            }

            // The one-shot tween sets gameSpeed back to 0 when the tween manager next runs it, so
            // only the steps until then advance.
            this.addTween(TweenFactory.callback((t) -> {
               this.gameSpeed = 0;
            }));
         }

         // Returns false even after a built-in key acted; only a handler returning true reports
         // the key as handled.
         return false;
      }
   }

   @Override
   public boolean keyTyped(char character) {
      // Every typed character is reported as handled.
      return true;
   }

   @Override
   public boolean touchDown(int x, int y, int pointer, int button) {
      // After dispose, every touch event reports unhandled instead of reaching the dispatcher.
      return this.disposed?false:this.touchHandler.touchDown(this.viewport, this, x, y, pointer, button);
   }

   @Override
   public boolean touchUp(int x, int y, int pointer, int button) {
      return this.disposed?false:this.touchHandler.touchUp(this.viewport, this, x, y, pointer, button);
   }

   @Override
   public boolean touchDragged(int x, int y, int pointer) {
      return this.disposed?false:this.touchHandler.touchDragged(this.viewport, this, x, y, pointer);
   }

   @Override
   public boolean mouseMoved(int screenX, int screenY) {
      // Mouse movement without a pressed button is never handled.
      return false;
   }

   @Override
   public boolean scrolled(float amountX, float amountY) {
      // Only the vertical amount is used, truncated to int and negated: amountY 2.7 reaches
      // handlers as -2, and 0.5 as 0. Every handler runs, their return values are not checked, and
      // the event is always reported unhandled.
      int amount = (int)amountY;
      if(this.scrollHandlers != null) {
         for(int i = 0; i < this.scrollHandlers.size; ++i) {
            ScrollHandler h = this.scrollHandlers.items[i];
            h.onScroll(-amount);
         }
      }

      return false;
   }

   /**
    * Shows a widget created by name from the package manager, with no delay and no callback.
    */
   public void showComponent(String name) {
      this.showComponentWithFade(() -> {
         return (UiComponent)this.packages.createWidget(name);
      }, 0.0F, null);
   }

   /**
    * Like showComponent by name, but waits delay seconds and hands the new component to callback.
    */
   public void showPage(String id, float delay, LoadCallback callback) {
      this.showComponentWithFade(() -> {
         return (UiComponent)this.packages.createWidget(id);
      }, delay, callback);
   }

   public void showComponent(ComponentFactory factory) {
      this.showComponentWithFade(factory, 0.0F, null);
   }

   public void showComponentWithFade(ComponentFactory builder, float delay, LoadCallback callback) {
      // Two deferred steps: after delay the old component is disposed, then a zero-delay action
      // builds, sizes and adds the new one, marks z-order dirty and calls callback.
      this.addTween(TweenFactory.delayCall(delay, (t) -> {
         if(this.currentComponent != null) {
            this.currentComponent.dispose();
            this.currentComponent = null;
         }

         this.actions.schedule(0.0F, () -> {
            this.currentComponent = builder.create();
            // The builder must return a component; null makes applyViewport throw
            // NullPointerException.
            this.currentComponent.applyViewport(this.getWidth(), this.getHeight());
            this.addChild(this.currentComponent);
            this.zOrderDirty = true;
            if(callback != null) {
               callback.onLoaded(this.currentComponent);
            }

         });
      }));
   }

   /**
    * Array.add keeps duplicates, so registering a handler twice makes it run twice; the handler is
    * returned for later removal.
    */
   public KeyDownHandler addKeyDownHandler(KeyDownHandler handler) {
      if(this.keyDownHandlers == null) {
         this.keyDownHandlers = new Array<>(KeyDownHandler.class);
      }

      this.keyDownHandlers.add(handler);
      return handler;
   }

   public KeyUpHandler addKeyUpHandler(KeyUpHandler handler) {
      if(this.keyUpHandlers == null) {
         this.keyUpHandlers = new Array<>(KeyUpHandler.class);
      }

      this.keyUpHandlers.add(handler);
      return handler;
   }

   public void removeKeyUpHandler(KeyUpHandler handler) {
      if(this.keyUpHandlers != null) {
         // Removal compares by identity and drops only the first match.
         this.keyUpHandlers.removeValue(handler, true);
      }

   }

   public ScrollHandler addScrollHandler(ScrollHandler handler) {
      if(this.scrollHandlers == null) {
         this.scrollHandlers = new Array<>(ScrollHandler.class);
      }

      this.scrollHandlers.add(handler);
      return handler;
   }

   public void removeScrollHandler(ScrollHandler handler) {
      if(this.scrollHandlers != null) {
         this.scrollHandlers.removeValue(handler, true);
      }

   }

   public UiComponent getCurrentComponent() {
      return this.currentComponent;
   }

   public void releaseTouches() {
      this.touchHandler.cancelTouches(this);
   }

   /** The root's size in stage units; the shown component follows it. */
   public void applyViewport(int width, int height) {
      this.setSize((float)width, (float)height);
   }

   /**
    * Scales the root as a whole; applyScreenLayout passes 1 here.
    */
   public void applyScale(float scale) {
      this.setScale(scale);
   }

   /** The window changed size: the layout is worked out again. */
   public void resize() {
      this.applyScreenLayout();
   }

   /** The app goes to the background: touches in progress are cancelled. */
   public void pause() {
      this.releaseTouches();
   }

   public void resume() {
      this.onResume();
   }

   /** Hook: the app is back in the foreground. */
   public void onResume() {
   }

   /** Hook: load adds the debug key handlers here. */
   protected void registerDebugKeys() {
   }

   /**
    * Parses the per-component language file into a new map that replaces languageEntries, then
    * replaces commonStrings from the common file if that exists. Without the main file it returns
    * early and the common file is not read.
    */
   public void loadLanguageMeta() {
      FileHandle fn = Gdx.files.internal("res/jsonmeta/LanguageMeta.json");
      if(!fn.exists()) {
         if(this.languageEntries == null) {
            this.languageEntries = new ObjectMap<>();
         }

         return;
      }

      ObjectMap<String, ObjectMap<String, LocalizedText>> result = new ObjectMap<>();

      for(JsonValue node = (new JsonReader()).parse(fn).child; node != null; node = node.next) {
         String[] keyTokens = node.getString("key").split("-");
         if(!keyTokens[0].startsWith("ui://")) {
            keyTokens[0] = "ui://" + keyTokens[0];
         }

         ObjectMap<String, LocalizedText> componentMap = result.get(keyTokens[0]);
         if(componentMap == null) {
            componentMap = new ObjectMap<>();
            result.put(keyTokens[0], componentMap);
         }

         // Within a component, entries are keyed by the "name" field, not by the second key token.
         String childName = node.getString("name");
         LocalizedText langs = componentMap.get(childName);
         if(langs == null) {
            langs = new LocalizedText();
            componentMap.put(childName, langs);
         }

         String token;
         LocalizedText target;
         // keys of the form "<package>-<name>-texts_<index>" address one entry of a text list
         if(keyTokens.length >= 3 && (token = keyTokens[2]).startsWith("texts")) {
            // substring(6) skips "texts" and one separator character, so "texts_3" gives index 3.
            // A token of just "texts" makes substring throw, and a non-numeric rest makes parseInt
            // throw.
            String index = token.substring(6, token.length());
            if(langs.textsByIndex == null) {
               langs.textsByIndex = new IntMap<>();
            }

            target = new LocalizedText();
            // A later entry with the same index replaces the earlier one.
            langs.textsByIndex.put(Integer.parseInt(index), target);
         } else {
            target = langs;
         }

         // Every other field is stored by name as a string, so "en": "Play" lands in values under
         // "en"; a "mode" field only sets modeFlag to 1, whatever its value.
         for(JsonValue n = node.child; n != null; n = n.next) {
            switch(n.name) {
            case "name":
            case "key":
               break;
            case "mode":
               target.modeFlag = 1;
               break;
            default:
               target.values.put(n.name, n.asString());
            }
         }
      }

      this.languageEntries = result;
      FileHandle commonFile = Gdx.files.internal("res/jsonmeta/LanguageCommonMeta.json");
      if(commonFile.exists()) {
         JsonValue root = (new JsonReader()).parse(commonFile);
         ObjectMap<String, ObjectMap<String, String>> commonEntries = new ObjectMap<>();

         // Each top-level object becomes a group, and its members become key-to-string pairs.
         for(JsonValue node = root.child; node != null; node = node.next) {
            ObjectMap<String, String> items = new ObjectMap<>();

            for(JsonValue item = node.child; item != null; item = item.next) {
               items.put(item.name, item.asString());
            }

            commonEntries.put(node.name, items);
         }

         this.commonStrings = commonEntries;
      }
   }

   public void setLanguage(String lang) {
      // A null current language always counts as a change, so repeated calls with null dispatch
      // every time.
      if(this.language == null || !this.language.equals(lang)) {
         this.language = lang;
         this.languageEvents.dispatch();
      }
   }

   public String getLanguage() {
      return this.language;
   }

   /**
    * fonts is set by load, so this needs load first. A language without a font falls back to
    * defaultFont.
    */
   public String getLocalizedFont() {
      String t = this.fonts.get(this.language);
      return t != null?t:this.defaultFont;
   }

   public void onLanguageChange() {
   }

   public interface LoadCallback {
      void onLoaded(UiComponent component);
   }

   /**
    * Localized strings for one child, keyed by field name from the language file; textsByIndex
    * holds per-index entries of a text list and stays null until one appears.
    */
   public static class LocalizedText {
      /**
       * 1 when the entry had a "mode" field, otherwise 0.
       */
      public int modeFlag;
      public ObjectMap<String, String> values = new ObjectMap<>();
      public IntMap<LocalizedText> textsByIndex = null;
   }

   public interface ComponentFactory {
      UiComponent create();
   }

   public interface KeyUpHandler {
      boolean onKey(int keyCode);
   }

   public interface KeyDownHandler {
      boolean onKey(int keyCode);
   }

   public interface ScrollHandler {
      boolean onScroll(int amount);
   }

   /**
    * progress comes from assets.getProgress, or is 1 for a sync load; done is true once loading
    * has finished.
    */
   public interface ProgressCallback {
      void onProgress(float progress, boolean done);
   }

   /**
    * Result of the layout computation; computeLayoutValues overwrites every default.
    */
   private static class ScreenLayout {
      int designWidth = 540;
      int designHeight = 960;
      int screenWidth = 540;
      int screenHeight = 960;
      int worldWidth = 540;
      int worldHeight = 960;
      int contentWidth = 540;
      int contentHeight = 960;
      float scale = 1.0F;
      float pixelDensity = 2.0F;
   }

   /**
    * Assets of one package, looked up by name in StartConfig.packages. syncLoad makes loadPackage
    * block until loaded; firstLoad lets completion trigger onFirstLoad.
    */
   public static class PackageSpec {
      public boolean syncLoad = false;
      public boolean firstLoad = true;
      public Array<String> texturePaths = new Array<>(String.class);
      public Array<String> particles = new Array<>(String.class);
      public Array<String> dependencies = new Array<>(String.class);
      public Array<String> spines = new Array<>(String.class);
      public Array<String> sounds = new Array<>(String.class);
      public Array<String> musics = new Array<>(String.class);
   }

   /**
    * Everything load and initPackages need: fonts, draw stages, asset type loaders, package
    * loaders and specs, and what to show first.
    */
   public static class StartConfig {
      public String startPackage;
      /**
       * Used when non-empty; otherwise startFactory builds the first component.
       */
      public String startComponent;
      public ComponentFactory startFactory;
      public String defaultFont;
      public ObjectMap<String, String> fonts = new ObjectMap<>();
      public ObjectMap<String, PackageSpec> packages = new ObjectMap<>();
      public Array<AssetGroup.TypeLoaderFactory> typeLoaderFactories = new Array<>();
      public Array<DrawContext.StageBuilder> stageBuilders = new Array<>();
      public ObjectMap<String, PackageManager.Loader> packageLoaders = new ObjectMap<>();
   }
}
