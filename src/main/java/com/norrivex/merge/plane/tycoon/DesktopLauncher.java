/*
 * Starts the game on desktop through the LWJGL3 backend, passing GameApp a DesktopAdSdk and the
 * window settings built by config().
 */
package com.norrivex.merge.plane.tycoon;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

/**
 * Desktop start: a 540x960 window (the game's design size) with a stencil buffer, as on Android.
 */
public class DesktopLauncher {
   public static void main(String[] args) {
      new Lwjgl3Application(new GameApp(new DesktopAdSdk()), config());
   }

   static Lwjgl3ApplicationConfiguration config() {
      Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
      config.setTitle("Merge Plane Tycoon");
      config.setWindowedMode(540, 960);
      // Arguments are red, green, blue, alpha, depth, stencil bits and sample count: 8-bit RGBA, a
      // 16-bit depth buffer and no multisampling.
      config.setBackBufferConfig(8, 8, 8, 8, 16, 8, 0);
      return config;
   }
}
