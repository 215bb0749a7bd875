/*
 * Wraps one AssetManager plus named TypeLoaders. Loads are queued by path and type, finishLoading
 * or repeated update calls complete them, and get returns the loaded object. Kinds the manager
 * does not handle go through the TypeLoader registered under their getType key. dispose releases
 * the loaders first, then every managed asset.
 */
package com.ui;

import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AssetLoader;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * The game's assets on libGDX's AssetManager: textures, musics, sounds, particles (.plist through
 * ParticleLoader) and the kinds a TypeLoader adds (spine skeletons).
 */
public class AssetGroup {
   final AssetManager manager = new AssetManager();
   final ObjectMap<String, TypeLoader> typeLoaders = new ObjectMap<>();
   /** The last TypeLoader attached (the skeleton loader); get(name) gives its assets. */
   public TypeLoader typeLoader;

   /** Loads one kind of asset by name; getType names the kind for loadAsset. */
   public interface TypeLoader {
      void attach(AssetGroup group);

      void load(String name);

      Object get(String name);

      void dispose();

      String getType();
   }

   public interface TypeLoaderFactory {
      TypeLoader create();
   }

   public AssetGroup() {
      // Files ending in .plist load as ParticleData through ParticleLoader.
      manager.setLoader(ParticleData.class, ".plist", new ParticleLoader());
   }

   public void addTypeLoader(TypeLoader loader) {
      // attach runs before registration; a second loader with the same getType replaces the first
      // in the map.
      loader.attach(this);
      typeLoaders.put(loader.getType(), loader);
   }

   public void loadAsset(String type, String name) {
      // type must already be registered through addTypeLoader; otherwise get yields null and this
      // call throws.
      typeLoaders.get(type).load(name);
   }

   public void loadTexture(String path) {
      manager.load(path, Texture.class);
   }

   public void loadMusic(String path) {
      manager.load(path, Music.class);
   }

   public void loadSound(String path) {
      manager.load(path, Sound.class);
   }

   /** Particles: the packages list their .plist files. */
   public void loadParticle(String path) {
      manager.load(path, ParticleData.class);
   }

   public <T> void load(String path, Class<T> type, AssetLoaderParameters<T> parameters) {
      manager.load(path, type, parameters);
   }

   public <T, P extends AssetLoaderParameters<T>> void setLoader(Class<T> type, String suffix, AssetLoader<T, P> loader) {
      manager.setLoader(type, suffix, loader);
   }

   public <T> T get(String path, Class<T> type) {
      // AssetManager.get throws when path has not finished loading.
      return manager.get(path, type);
   }

   public boolean isLoaded(String path) {
      return manager.isLoaded(path);
   }

   public void finishLoading() {
      // Blocks until the whole queue has loaded.
      manager.finishLoading();
   }

   /** Loads a little more; true once everything queued has loaded. */
   public boolean update() {
      return manager.update();
   }

   public float getProgress() {
      return manager.getProgress();
   }

   public void dispose() {
      // Type loaders are disposed and forgotten before the manager releases its own assets.
      for (TypeLoader loader : typeLoaders.values()) {
         loader.dispose();
      }
      typeLoaders.clear();
      manager.dispose();
   }
}
