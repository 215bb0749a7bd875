/*
 * Base class for showing the ads of one placement. Subclasses set the placement, slot, styles and
 * limits, then drive configure, loadAdConfig and the tryLoadAd or tryShowAd paths. tryLoadAd first
 * checks isAdReady, then issues a request with a lazily built listener and, on success, shows the
 * ad through a second lazily built listener. Both listeners route show events to scheduleAdDelay
 * and click events to showLoadingForAd, and only the show listener routes close events to
 * dismissAd. Each listener is created once per instance and reused on later calls.
 */
package unnamed;

import android.content.Context;

import com.airbnb.lottie.YHvhX;
import com.airbnb.lottie.ZYVEM;
import com.airbnb.lottie.aEOBl;
import com.airbnb.lottie.afTbp;
import com.core.R;
import com.core.StringCodec;
import com.mopub.mobileads.a;
import com.mopub.mobileads.d;
import com.mopub.mobileads.e;
import com.dalralor.ness.data.AdStyle;
import com.ully.android.Logger2;

import java.util.List;

public abstract class AdDisplayManager {
    public static final String TAG = com.bumptech.glide.load.engine.bitmap_recycle.gGRky.PVvaQ_3;

    protected Context appContext;
    protected int placement;

    protected boolean debug;

    protected int adSlotId;

    protected a adConfig;

    protected int adLimit;
    protected List<AdStyle> adStyles;
    protected List<AdStyle> fallbackStyles;
    protected int attempts;

    protected Class<?> primaryAdClass;
    protected Class<?> secondaryAdClass;
    protected boolean preload;

    /** The scene's layout. */
    protected int layoutRes;

    /**
     * Captures a context once from a static accessor. The listener callbacks below use this field,
     * not the context passed to the calling method.
     */
    protected AdDisplayManager() {
        appContext = com.facebook.internal.PVvaQ.OUSbv();
    }

    private AdEventListener adListener;

    private AdEventListener loadListener;

    /**
     * The listener is built only on first use, so later calls reuse the same instance. Nothing at
     * all happens when the context check fails.
     */
    private void showAdWithListener(final Context context) {
        if (ZYVEM.OUSbv(context)) {
            if (adListener == null) {
                adListener = new AdEventListener() {

                    @Override
                    public void onAdShow(AdContainer adContainer, AdData adData) {
                        scheduleAdDelay(adData, appContext);
                    }

                    @Override
                    public void onAdClick(AdContainer container, AdData adData) {
                        showLoadingForAd(adData, appContext, adConfig);
                    }

                    @Override
                    public void onAdClose(AdContainer container, AdData data) {
                        dismissAd(adSlotId, appContext);
                    }
                };
                if (Logger2.isLoggable()) {
                    Logger2.log(TAG, StringCodec.decode("") + placement);
                }
            }
            afTbp.PVvaQ(adSlotId, adConfig, adListener, adStyles, adLimit);
        }
    }

    /**
     * Returns false here, so onAdRequest does nothing unless a subclass overrides this.
     */
    protected boolean isFallbackEnabled() {
        return false;
    }

    protected void dismissAd(int slotId, Context context) {
        if (ZYVEM.PVvaQ(slotId, context)) {
            if (Logger2.isLoggable()) {
                Logger2.log(TAG, StringCodec.decode(""));
            }
            com.bumptech.glide.load.engine.bitmap_recycle.ktYyG.PVvaQ(slotId);
        }
    }

    /**
     * Stores the display settings and calls {@link #onPrimaryConfigured()} when {@code limit} is positive.
     */
    public void configure(int limit, Class<?> primary, Class<?> fallback, boolean preloadFallback) {
        adLimit = limit;
        primaryAdClass = primary;
        secondaryAdClass = fallback;
        preload = preloadFallback;
        // With a zero or negative limit onPrimaryConfigured is skipped, though the classes and the
        // preload flag are still stored.
        if (adLimit > 0) {
            onPrimaryConfigured();
        }
    }

    protected void onPrimaryConfigured() {}

    /**
     * For AdMob and Facebook ads, passes a random delay of 1200 to 1500 ms to the display helper.
     */
    protected void scheduleAdDelay(AdData adData, Context context) {
        if (adData.getAdInfo().network.isAdmobAd() || adData.getAdInfo().network.isFbAd()) {
            // Math.random() lies in [0, 1), so the delay runs from 1200 up to but not including
            // 1500 ms; for example 0.5 gives 1350. The d.a() call below runs for every network,
            // not only these two.
            e.a(context, (long) (Math.random() * 300.0 + 1200.0));
        }
        d.a();
    }

    protected void showLoadingForAd(AdData adData, Context context, a config) {
        if (adData.getAdInfo().network.isFbAd() || adData.getAdInfo().network.isAdmobAd()) {
            // The config value is multiplied by 1000, so 3 becomes 3000, and a null config passes
            // 0.
            e.a(context, config != null ? config.t() * 1000L : 0L, R.layout.js_loading_layout, 0, R.id.ad_loading,
                    StringCodec.decode(""));
        }
    }

    /**
     * Requests an ad and shows it right away when the request succeeds.
     *
     * @return whether the request succeeded
     */
    protected boolean tryLoadAd(Context context) {
        // Failing the readiness check returns before any listener is built or any request is made.
        if (!isAdReady()) {
            return false;
        }

        if (loadListener == null) {
            loadListener = new AdEventListener() {
                @Override
                public void onAdFinish(boolean loaded, AdContainer container, AdData adData) {
                    onAdFinished();
                }

                @Override
                public void onAdShow(AdContainer adContainer, AdData adData) {
                    scheduleAdDelay(adData, appContext);
                }

                @Override
                public void onAdClick(AdContainer container, AdData adData) {
                    showLoadingForAd(adData, appContext, adConfig);
                }

                @Override
                public void onAdRequest(AdContainer adContainer) {
                    AdDisplayManager.this.onAdRequest();
                }
            };
        }
        if (Logger2.isLoggable()) {
            Logger2.log(TAG, StringCodec.decode("") + placement);
        }

        // The ad is shown only when this request call reports true, and that same result is
        // returned to the caller.
        boolean ready = afTbp.PVvaQ(placement, adConfig, loadListener, fallbackStyles, adLimit, attempts, appContext);
        if (ready) {
            showAdWithListener(context);
        }
        return ready;
    }

    protected boolean tryShowAd() {
        if (canShowAd()) {
            if (Logger2.isLoggable()) {
                Logger2.log(TAG, StringCodec.decode("") + placement);
            }
            // Reached only when both canShowAd checks pass; otherwise false is returned without a
            // request.
            return aEOBl.PVvaQ(appContext, placement, adConfig, primaryAdClass, secondaryAdClass, preload, adSlotId);
        } else {
            return false;
        }
    }

    /**
     * 获取广告数据是否可行
     */
    protected boolean canShowAd() {
        if (!ZYVEM.PVvaQ(appContext)) {
            return false;
        }
        if (!ZYVEM.uWvEY(placement)) {
            return false;
        }
        return true;
    }

    /** Whether the scene's ad is ready to show; a scene with its own rule overrides it. */
    protected boolean checkAdReady() {
        return isAdReady();
    }

    protected void onAdRequest() {
        if (isFallbackEnabled()) {
            d.a();
        }
    }

    /**
     * Two checks run in order and either can return false. The debug calls run only after a check
     * has passed.
     */
    protected boolean isAdReady() {
        if (!ZYVEM.OUSbv(placement)) {
            return false;
        }
        if (debug) {
            YHvhX.PVvaQ(StringCodec.decode(""));
        }
        if (!ZYVEM.PVvaQ(appContext, placement)) {
            return false;
        }
        if (debug) {
            YHvhX.PVvaQ(StringCodec.decode(""));
        }
        return true;
    }

    protected void onAdFinished() {
        if (Logger2.isLoggable()) {
            Logger2.log(TAG, StringCodec.decode("") + placement);
        }
    }

    public a getAdConfig() {
        return adConfig;
    }


    protected boolean loadAdConfig() {
        // When this check fails adConfig keeps its previous value, which is null if no config was
        // ever loaded in this class.
        if (!ZYVEM.PVvaQ(adLimit)) {
            return false;
        }
        // The ad limit doubles as the key for the config lookup.
        adConfig = ConfigRepository.getInstance().getConfig(adLimit, a.class);
        return true;
    }
}
