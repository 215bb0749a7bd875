/*
 * Interface the game calls for platform services: loading and showing ads, rewarded video tied to
 * a point id, analytics events, boolean config flags, a shared parameter map, language refresh,
 * the store and policy pages, and the app's version name.
 */
package com.norrivex.merge.plane.tycoon;

import com.badlogic.gdx.utils.ObjectMap;

public interface AdSdk {
    TagListener getListener();

    void setListener(TagListener listener);
    void logEvent(String key, int param1, int param2);
    void logEventParams(String key, ObjectMap<String, Integer> params);

    String getAdPlacement(int index);

    boolean getBoolConfig(String key, boolean defaultval);

    ObjectMap<String, Object> getParams();

    boolean loadRewardAd(int placement);

    void loadAd(int placement);

    boolean showVideoAd(int placement, int pointId);

    boolean hasCachedAd(int placement);

    void refreshLanguage();

    void showAd(int placement);

    void openWebsite();

    String getVersionName();
    void openStore();
}
