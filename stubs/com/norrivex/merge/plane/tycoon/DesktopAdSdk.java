package com.norrivex.merge.plane.tycoon;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.ObjectMap;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the ad, analytics and store SDK behind {@link AdSdkBridge} on the desktop, where
 * there is none. It has no ad to give: a rewarded video answers "load_failed" through the listener
 * as the SDK's "no fill" does, no ad is cached. A config flag is the Java system property of its
 * name (-Dtestmode=true, -DisLog=true), else its default. getParams holds the system "language" and
 * "isNetworkOK" (a network interface other than loopback is up). The version is the Android
 * manifest's versionName. Events and website calls are only logged; a store call is logged and
 * the game goes through the pause and resume that a trip to the store brings on Android.
 */
public class DesktopAdSdk implements AdSdk {
   private static final String TAG = "DesktopAdSdk";
   private final ObjectMap<String, Object> params = new ObjectMap<>();
   private TagListener listener;

   public DesktopAdSdk() {
      refreshLanguage();
   }

   @Override
   public TagListener getListener() {
      return listener;
   }

   @Override
   public void setListener(TagListener listener) {
      this.listener = listener;
   }

   @Override
   public void logEvent(String key, int param1, int param2) {
      Gdx.app.log(TAG, "logEvent " + key + " " + param1 + " " + param2);
   }

   @Override
   public void logEventParams(String key, ObjectMap<String, Integer> params) {
      Gdx.app.log(TAG, "logEvent " + key + " " + params);
   }

   @Override
   public String getAdPlacement(int index) {
      return null;
   }

   @Override
   public boolean getBoolConfig(String key, boolean defaultval) {
      return Boolean.parseBoolean(System.getProperty(key, String.valueOf(defaultval)));
   }

   @Override
   public ObjectMap<String, Object> getParams() {
      return params;
   }

   @Override
   public boolean loadRewardAd(int placement) {
      return false;
   }

   @Override
   public void loadAd(int placement) {
   }

   /** No fill: the result comes on the next frame, on the game thread, as on Android. */
   @Override
   public boolean showVideoAd(int placement, int pointId) {
      Gdx.app.postRunnable(() -> {
         if (listener != null) {
            listener.onVideoResult(pointId, "load_failed");
         }
      });
      return false;
   }

   @Override
   public boolean hasCachedAd(int placement) {
      return false;
   }

   @Override
   public void refreshLanguage() {
      params.put("language", Locale.getDefault().getLanguage());
      params.put("isNetworkOK", isNetworkOK());
   }

   private static boolean isNetworkOK() {
      try {
         for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            if (nif.isUp() && !nif.isLoopback()) {
               return true;
            }
         }
      } catch (SocketException e) {
         Gdx.app.error(TAG, "network state", e);
      }
      return false;
   }

   @Override
   public void showAd(int placement) {
   }

   @Override
   public void openWebsite() {
      Gdx.app.log(TAG, "openWebsite (privacy policy)");
   }

   @Override
   public String getVersionName() {
      // the build puts src/main/AndroidManifest.xml on the classpath
      String manifest = Gdx.files.classpath("AndroidManifest.xml").readString("UTF-8");
      Matcher m = Pattern.compile("versionName=\"([^\"]*)\"").matcher(manifest);
      return m.find() ? m.group(1) : null;
   }

   /**
    * The store opens outside the game: as on Android, the game pauses, then resumes as the player
    * comes back.
    */
   @Override
   public void openStore() {
      Gdx.app.log(TAG, "openStore");
      PlaneGame game = PlaneGame.get();
      Gdx.app.postRunnable(() -> {
         if (game.player != null) {
            game.pause();
            game.resume();
         }
      });
   }
}
