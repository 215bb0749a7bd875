/*
 * Android implementation of AdSdk that forwards game requests to the AdManager and AdEventTracker
 * singletons. Most calls check for an activity, then hop to the Android UI thread with
 * runOnUiThread and check again when the runnable runs. A rewarded video runs as a round trip:
 * showVideoAd stores the point id, AdManager reports back through onRewarded, and onVideoFinish
 * consumes that id and posts the outcome to the TagListener. Config flags are captured once in the
 * constructor, while the params map is refreshed by updateParams from the constructor and from
 * refreshLanguage.
 */
package com.norrivex.merge.plane.tycoon;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;

import com.badlogic.gdx.utils.ObjectMap;
import com.ully.android.IntentUtils;
import com.ully.android.Logger2;
import com.ully.android.NetworkUtils;
import com.ully.android.Settings;

import java.util.Iterator;

import unnamed.AdEventTracker;
import unnamed.AdManager;
import unnamed.AdStateListener;
import unnamed.ErrorReporter;
import unnamed.RewardedVideoCallback;

public class AdSdkBridge implements RewardedVideoCallback, AdSdk {
    /**
     * Filled once at construction from settings and the logger state; getBoolConfig reads only
     * this map, so any other key gets the caller's default.
     */
    private ObjectMap<String, Boolean> flags = new ObjectMap<>();
    private AndroidLauncher activity;
	TagListener listener;
    private Runnable languageUpdater;
	/**
	 * -1 means not read yet; the constructor sets firstInstallTime, or 0 when packageInfo is null,
	 * and the value stays -1 if getPackageInfo throws.
	 */
	private long installTime = -1;
    private boolean pendingFlag = false;
    /**
     * -1 means no rewarded video is awaiting a result; showVideoAd sets it and onVideoFinish
     * consumes it.
     */
    private int pendingPointId = -1;
    private boolean sdkEnabled = true;
    private final String language;
	private ObjectMap<String, Object> params = new ObjectMap<>();
	private int sdkVersion = 1;

    public AdSdkBridge(AndroidLauncher activity) {
        this.activity = activity;
        flags.put("testmode", Settings.getBoolSetting("testmode"));
        flags.put("isLog", Logger2.isEnabled());

        Configuration config = activity.getResources().getConfiguration();
        language = config.locale.getLanguage();
        // The field initializer has just set -1, so the package lookup runs once for each new
        // instance.
        if (installTime == -1) {
            try {
                PackageManager pm = activity.getPackageManager();
                PackageInfo packageInfo = pm.getPackageInfo(activity.getPackageName(), 0);
                if (packageInfo != null) {
                    installTime = packageInfo.firstInstallTime;
                } else {
                    installTime = 0;
                }
            } catch (Exception e) {
				ErrorReporter.report(e);
            }
        }

        // Fills the language and network keys before any caller can read getParams.
        updateParams();
        // Preload the rewarded ad for placement 1001 at startup
        AdManager manager = AdManager.getInstance();
        manager.loadRewardAd(1001, this.activity);
    }

    /**
     * Returns false, with a log line when logging is on, if there is no activity; forwarding
     * methods call it before posting and again inside the runnable, since the runnable runs later.
     */
    boolean hasActivity() {
        if (activity == null) {
            if (Logger2.isEnabled()) {
                Logger2.log("SpaceGameSdk", "checkActivity false");
            }
            return false;
        }
        return true;
    }

    @Override
    public void setListener(TagListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd(int placement) {
        if (!hasActivity()) {
            return;
        }
        activity.runOnUiThread(() -> {
            if (!hasActivity()) {
                return;
            }
            if (Logger2.isEnabled()) {
                Logger2.log("SpaceGameSdk", "loadAd :" + placement);
            }
            AdManager manager = AdManager.getInstance();
            manager.loadAd(placement);
        });
    }

    @Override
    public void showAd(int placement) {
        if (!hasActivity()) {
            return;
        }
        activity.runOnUiThread(() -> {
            if (!hasActivity()) {
                return;
            }
            AdManager manager = AdManager.getInstance();
            manager.showAd(placement, activity);
        });
    }

    /**
     * Runs on the caller's thread with no activity check, so the answer comes straight from
     * AdManager.
     */
    @Override
    public boolean hasCachedAd(int placement) {
        AdManager manager = AdManager.getInstance();
        boolean result = manager.hasCachedAd(placement);
        if (Logger2.isEnabled()) {
            Logger2.log("SpaceGameSdk", "hasCardAdCache :" + placement + ", result:" + result);
        }
        return result;
    }

    @Override
    public boolean loadRewardAd(int placement)  {
        if (!hasActivity()) {
            return false;
        }
        activity.runOnUiThread(() -> {
            if (!hasActivity()) {
                return;
            }
            if (Logger2.isEnabled()) {
                Logger2.log("SpaceGameSdk", "loadRewardAd :" + placement);
            }
            AdManager manager = AdManager.getInstance();
            manager.loadRewardAd(placement, activity);
        });
        return false;
    }

    @Override
    public boolean showVideoAd(int placement, int pointId)  {
        if (!hasActivity()) {
            return false;
        }
        // Stored on the calling thread before posting, so the id is in place before AdManager can
        // call back; a second call before the result arrives replaces the first id, and only the
        // latest point gets a result.
        pendingPointId = pointId;
        activity.runOnUiThread(() -> {
            if (!hasActivity()) {
                return;
            }
            if (Logger2.isEnabled()) {
                Logger2.log("SpaceGameSdk", "showVideoAd :" + placement, ", pointId:" + pointId);
            }

            AdManager manager = AdManager.getInstance();
            // Passing this as the RewardedVideoCallback is what routes the outcome to onRewarded.
            manager.showVideoAd(placement, activity, this);
        });
        return false;
    }

    @Override
    public void logEvent(String key, int param1, int param2) {
        if (!hasActivity()) {
            return;
        }

        activity.runOnUiThread(() -> {
            if (Logger2.isEnabled()) {
                Logger2.log("SpaceGameSdk-logEvent", "key :" + key + ", param1 :" + param1
                        + ", param2 :" + param2);
            }

            // The two ints go onto the event under eb_key1 and eb_key2 before it is sent; for
            // example, logEvent("x", 3, 7) sends eb_key1=3 and eb_key2=7.
            AdStateListener event = AdEventTracker.getInstance().getEvent(key);
            event.getParams().put("eb_key1", param1);
            event.getParams().put("eb_key2", param2);
            event.send();
        });
    }

    @Override
    public void logEventParams(String key, ObjectMap<String, Integer> params) {
        if (!hasActivity()) {
            return;
        }

        activity.runOnUiThread(() -> {
            if (Logger2.isEnabled()) {
                Logger2.log("SpaceGameSdk-logEvent", "key :" + key + ", param1 :" + params);
            }

            AdStateListener event = AdEventTracker.getInstance().getEventWithParams(key);
            // Each entry in the map is copied onto the event, so an empty map sends the event with
            // only what getEventWithParams already put there.
            for (ObjectMap.Entry<String, Integer> entry : params) {
                event.getParams().put(entry.key, entry.value);
            }

            event.send();
        });
    }

    @Override
    public String getAdPlacement(int index) {
        return null;
    }

    @Override
    public void openWebsite() {
        if (!hasActivity()) {
            return;
        }
        activity.runOnUiThread(() -> {
            if (!hasActivity()) {
                return;
            }

            Uri uri = Uri.parse("https://policy.example/app");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Starts the viewer as a new task rather than inside the game's own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        });
    }

    @Override
    public void openStore() {
		if (!hasActivity()) {
            return;
        }

        activity.runOnUiThread(() -> {
            if (!hasActivity()) {
                return;
            }
			// The store URI is built from the running package name, so it follows whatever package
			// the app is installed under.
			IntentUtils.openUrl(activity, "market://details?id=" + activity.getPackageName(), true);
        });
    }

    @Override
    public boolean getBoolConfig(String key, boolean defaultval) {
        // containsKey is checked first so that a stored false is returned as false; for example,
        // testmode set to false returns false even when defaultval is true.
        if (flags.containsKey(key)) {
            return flags.get(key);
        }
        return defaultval;
    }

    @Override
    public void refreshLanguage() {
        if (!hasActivity()) {
            return;
        }
        // Built once on the first call and reused for later calls; it reruns updateParams on the
        // UI thread.
        if (languageUpdater == null) {
            languageUpdater = () -> {
                if (!hasActivity()) {
                    return;
                }
                updateParams();
            };
        }
        activity.runOnUiThread(languageUpdater);
    }

	/**
	 * language is read once in the constructor, so every call writes that same value; the network
	 * state is read anew each time.
	 */
	void updateParams() {
        params.put("language", language);
        params.put("isNetworkOK", NetworkUtils.isNetworkAvailable(activity));
    }

	@Override
    public ObjectMap<String, Object> getParams() {
		// Returns the live map rather than a copy, so callers see later updateParams writes in
		// place.
		return params;
	}

    /**
     * Calls onDetach once and then drops the listener, so repeated calls do nothing.
     */
    public void clearListener() {
        if (listener != null) {
            listener.onDetach();
            listener = null;
        }
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onRewarded(boolean isSupply) {
        // The flag is inverted: isSupply false reports "finish", and true reports "load_failed".
        boolean result = !isSupply;
        if (Logger2.isEnabled()) {
            Logger2.log("SpaceGameSdk onRewarded " + result + " ," + isSupply);
        }
        if (result) {
            onVideoFinish("finish");
        } else {
            onVideoFinish("load_failed");
        }
    }

    boolean checkListener() {
        if (listener == null) {
            if (Logger2.isEnabled()) {
                Logger2.log("SpaceGameSdk", "checkHelper false");
            }
            return false;
        }
        return true;
    }

    public void onVideoFinish(String extra) {
        // Returns early when no video is pending, so a duplicate callback after the first is
        // dropped.
        if (pendingPointId == -1) {
            return;
        }
        int pointId = pendingPointId;
        // Cleared before the activity check, so the pending id is consumed even when the result
        // cannot be delivered.
        pendingPointId = -1;
        if (!hasActivity()) {
            return;
        }
        if (Logger2.isEnabled()) {
            Logger2.log("SpaceGameSdk", "checkVideoAdFinish :" + pointId + ", state:" + extra);
        }

        // The listener is checked when the runnable runs, not when it is posted, so clearing it in
        // between means no result is delivered.
        activity.postRunnable(()-> {
            if (checkListener()) {
                listener.onVideoResult(pointId, extra);
            }
        });
    }

    @Override
    public String getVersionName() {
        // Returns null when the package lookup throws NameNotFoundException, after the error is
        // reported.
        PackageManager pm = activity.getPackageManager();
        String version = null;
        try {
            PackageInfo packageInfo;
            packageInfo = pm.getPackageInfo(activity.getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
			ErrorReporter.report(e);
        }
        return version;
    }

    @Override
    public TagListener getListener() {
        return null;
    }
}
