/*
 * Lazily created single AdController that forwards each ad request to static methods of ktYyG, and
 * loads ads through SdkInitializer.showAdIfReady. Every method except showAd and loadAds first
 * calls AdManager.ensureInitialized, directly or through showAdWithListenerOption.
 */
package unnamed;

import android.app.Activity;

public class SingletonAdDelegate implements AdController {
    private static volatile SingletonAdDelegate instance;

    private SingletonAdDelegate() {
    }

    public static AdController getInstance() {
        if (instance == null) {
            synchronized(SingletonAdDelegate.class) {
                // The second check inside the lock stops a thread that waited on the lock from
                // creating another instance. The field is volatile so other threads see the
                // finished object.
                if (instance == null) {
                    instance = new SingletonAdDelegate();
                }
            }
        }

        return instance;
    }

    @Override
    public boolean showAd(int adType) {
        return com.bumptech.glide.load.engine.bitmap_recycle.ktYyG.uWvEY(adType);
    }

    @Override
    public boolean canShow(int adType) {
        AdManager.ensureInitialized();
        return com.bumptech.glide.load.engine.bitmap_recycle.ktYyG.PVvaQ(adType);
    }

    @Override
    public boolean showAdIn(int adType, Activity activity) {
        AdManager.ensureInitialized();

        return com.bumptech.glide.load.engine.bitmap_recycle.ktYyG.OUSbv(adType, activity);
    }

    @Override
    public boolean canShowIn(int adType, Activity activity) {
        AdManager.ensureInitialized();

        return com.bumptech.glide.load.engine.bitmap_recycle.ktYyG.PVvaQ(adType, activity);
    }

    @Override
    public boolean showAdWithListener(int adType, Activity activity, AdListener listener) {
        // Defaults autoPreloadAfterHide to false.
        return this.showAdWithListenerOption(adType, activity, false, listener);
    }

    public boolean showAdWithListenerOption(int adType, Activity activity, boolean autoPreloadAfterHide, AdListener listener) {
        AdManager.ensureInitialized();

        return com.bumptech.glide.load.engine.bitmap_recycle.ktYyG.PVvaQ(adType, activity, autoPreloadAfterHide, listener);
    }

    @Override
    public boolean loadAds(Activity activity, boolean showLoading) {
        try {
            return defpackage.SdkInitializer.showAdIfReady(activity, showLoading);
        } catch (Throwable t) {
            return false;
        }
    }
}
