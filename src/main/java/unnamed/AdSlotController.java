/*
 * Drives one ad slot as a singleton through messages on its own Handler. After the primary
 * configuration it registers itself as a listener on k. A PVvaQ callback with consent true and a
 * loaded config clears queued work and posts MSG_PRELOAD. handleMessage then tries to load an ad,
 * starts a self-repeating MSG_CHECK_AD loop and queues a forced MSG_LOAD_AD. onAdFinished re-arms
 * one of these two messages while the scene state is 1.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.airbnb.lottie.k;
import com.core.R;
import com.core.StringDecoder;
import com.mopub.common.RWfThYoW;
import com.mopub.mobileads.f;
import com.ully.android.Logger2;

public class AdSlotController extends AdDisplayManager implements Handler.Callback, k.VPWSe, k.ktYyG {

    private static AdSlotController instance;

    private static final long AD_CHECK_INTERVAL = 1000;
    private static final int MSG_CHECK_AD = 1;
    private static final int MSG_PRELOAD = 2;
    private static final int MSG_LOAD_AD = 3;
    private static final long LOAD_AD_DELAY = 2000;

    private boolean adReady;
    /**
     * Handler(Callback) binds to the looper of the constructing thread, so getInstance must first
     * be called on a thread that has a Looper.
     */
    private Handler handler = new Handler(this);

    private void clearPending() {
    }

    private AdSlotController() {
        this.placement = 22007;

        this.debug = true;
        this.adSlotId = 22008;

        this.fallbackStyles = com.airbnb.lottie.SdkLP.uWvEY();
        this.adStyles = com.airbnb.lottie.SdkLP.nstfY();
        this.layoutRes = R.layout.rw_1_layout;

        this.adReady = f.c(appContext);
    }

    /**
     * Queues the first MSG_CHECK_AD 1000 ms out. Later ticks re-post themselves from
     * handleMessage.
     */
    private void scheduleCheck() {
        if (this.adReady) {
            onPause();
        } else {
            preload(this.appContext, 4L, 0);
        }
        this.handler.sendEmptyMessageDelayed(MSG_CHECK_AD, AD_CHECK_INTERVAL);
    }

    private void preload(final Context context, final long preloadTimeout, final int initialPlacementAttemptMode) {
    }

    private void refreshAd(boolean force) {
        if (Logger2.isEnabled()) {
            Logger2.log(TAG,
                    StringDecoder.decode("") + force + StringDecoder.decode("") + f.d(this.appContext));
        }

        // Without force, the ad is shown only when f.d returns false and the placement check
        // passes. Showing starts with cancelPendingChecks, which stops the check loop and any
        // queued forced load.
        if (force || (!f.d(this.appContext) &&
                com.bumptech.glide.load.engine.bitmap_recycle.ktYyG.uWvEY(this.placement))) {
            cancelPendingChecks();
            tryShowAd();
        }
    }

    public static synchronized AdSlotController getInstance() {
        if (instance == null) {
            instance = new AdSlotController();
        }
        return instance;
    }

    private void runPendingLoad() {
        if (this.adReady) {
            clearPending();
        } else {
            onResume();
        }
    }

    /**
     * Returns false when no config is loaded, and true only when q() returns 1.
     */
    private boolean isSceneStateOn() {
        if (this.adConfig == null) {
            return false;
        }

        int state = this.adConfig.q();
        return state == 1;
    }

    private void onPause() {
    }

    /**
     * Passing null removes every queued message and callback, including the check loop and
     * MSG_LOAD_AD.
     */
    private void cancelPendingChecks() {
        this.handler.removeCallbacksAndMessages(null);
        runPendingLoad();
    }

    private void onResume() {
    }

    @Override
    protected boolean checkAdReady() {
        return isSceneStateOn();
    }

    @Override
    public void PVvaQ(boolean consent) {
        // Consent false ends here. Otherwise the config must load and isAdReady must pass before
        // MSG_PRELOAD is posted. Even with zero delay, that message runs later on the handler, not
        // inside this call.
        if (consent) {
            com.airbnb.lottie.YHvhX.PVvaQ(StringDecoder.decode(""));
        } else {
            return;
        }

        if (!loadAdConfig()) {
            return;
        }

        com.airbnb.lottie.YHvhX.PVvaQ(StringDecoder.decode(""));

        if (Logger2.isEnabled()) {
            Logger2.log(TAG, StringDecoder.decode(""));
        }

        if (isAdReady()) {
            cancelPendingChecks();

            RWfThYoW.a(this.appContext);
            this.handler.sendEmptyMessageDelayed(MSG_PRELOAD, 0);
        }
    }

    @Override
    protected boolean isAdReady() {
        return super.isAdReady() && com.airbnb.lottie.ZYVEM.PVvaQ(this.adReady);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_CHECK_AD:
                // Re-posted at 900 ms before refreshAd runs, so the loop continues unless
                // refreshAd shows the ad, whose cancelPendingChecks then removes this just-queued
                // tick.
                this.handler.sendEmptyMessageDelayed(MSG_CHECK_AD, AD_CHECK_INTERVAL - 100L);
                refreshAd(false);
                break;
            case MSG_PRELOAD:
                if (tryLoadAd(this.appContext)) {
                    com.airbnb.lottie.YHvhX.PVvaQ(StringDecoder.decode(""));

                    scheduleCheck();
                    // A forced load is queued 12000 ms later (2000 + 10000).
                    this.handler.sendEmptyMessageDelayed(MSG_LOAD_AD, LOAD_AD_DELAY + 10000L);
                }
                break;
            case MSG_LOAD_AD:
                if (isSceneStateOn()) {
                    refreshAd(true);
                } else {
                    cancelPendingChecks();
                }
                break;
        }
        // Returning false also lets Handler run its own handleMessage, which is empty in the base
        // Handler class.
        return false;
    }

    @Override
    protected void onAdFinished() {
        super.onAdFinished();
        // If a forced load is already queued, the check loop restarts 2000 ms later. Otherwise the
        // loop is dropped and a forced load is queued 2000 ms out. Nothing is re-armed when the
        // scene state is not 1.
        if (isSceneStateOn()) {
            if (this.handler.hasMessages(MSG_LOAD_AD)) {
                this.handler.removeMessages(MSG_CHECK_AD);
                this.handler.sendEmptyMessageDelayed(MSG_CHECK_AD, LOAD_AD_DELAY);
            } else {
                this.handler.removeMessages(MSG_CHECK_AD);
                this.handler.sendEmptyMessageDelayed(MSG_LOAD_AD, LOAD_AD_DELAY);
            }
        }
    }

    @Override
    protected void onPrimaryConfigured() {
        // The casts select the registration overload for each of the two listener interfaces this
        // class implements.
        k.PVvaQ().PVvaQ((k.VPWSe) this);
        k.PVvaQ().PVvaQ((k.ktYyG) this);
    }

    @Override
    public void uWvEY() {
        if (Logger2.isEnabled()) {
            Logger2.log(TAG, StringDecoder.decode(""));
        }

        cancelPendingChecks();

        RWfThYoW.a(this.appContext);
    }
}
