package com.norrivex.merge.plane.tycoon;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.ObjectMap;

import java.util.Locale;

/**
 * Stand-in for the ad, analytics and store SDK behind {@link AdSdkBridge} on the desktop, where
 * there is none. It has no ad to give: a rewarded video answers "load_failed" through the listener
 * as the SDK's "no fill" does, no ad is cached, config flags keep their defaults. getParams holds
 * the system "language". Events, store and website calls are only logged.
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
      return defaultval;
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
      return DesktopAdSdk.class.getPackage().getImplementationVersion();
   }

   @Override
   public void openStore() {
      Gdx.app.log(TAG, "openStore");
   }
}
