package com.mopub.a;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.load.engine.bitmap_recycle.ktYyG;
import com.bumptech.glide.load.resource.gif.CDAVBZQt;
import com.bumptech.glide.load.resource.gif.DLAVBZQt;
import com.bumptech.glide.load.resource.gif.HJAVBZQt;
import com.bumptech.glide.load.resource.gif.JSAVBZQt;
import com.bumptech.glide.load.resource.gif.RWAVBZQt;
import com.bumptech.glide.load.resource.gif.WFAVBZQt;
import com.bumptech.glide.load.resource.gif.XJAVBZQt;
import com.core.StringDecoder;
import com.core.R;
import com.mopub.common.TRfThYoW;
import com.ully.android.Logger2;

import defpackage.AdContainerView;

import java.util.Random;

import unnamed.AdEventTracker;
import unnamed.AdCallback;
import unnamed.NetworkReceiver;
import unnamed.LifecycleComponent;
import unnamed.NightAdManager;
import unnamed.HjAdController;
import unnamed.ProgressSenceManager;
import unnamed.AdEventListener;
import unnamed.AdTypeChecker;
import unnamed.AdSlotController;
import unnamed.AdDisplayManager;
import unnamed.AdContainer;
import unnamed.SysSceneManager;
import unnamed.CameraStateMonitor;
import unnamed.AdData;

/**
 * 广告生命周期管理
 */
public class AdLifecycleController implements LifecycleComponent {

    private Handler handler;
    private AdEventListener interstitialListener;

    private String sdkSlotId;

    private AdLifecycleController(Context context) {

        activity = (Activity) context;
        Intent intent = activity.getIntent();

        adClass = (Class<?>) intent.getSerializableExtra(StringDecoder.decode(""));
        fullscreenMode = intent.getBooleanExtra(StringDecoder.decode(""), false);
        autoReload = intent.getBooleanExtra(StringDecoder.decode(""), false);
        staticAdMode = intent.getBooleanExtra(StringDecoder.decode(""), false);
        reloadOnClose = intent.getBooleanExtra(StringDecoder.decode(""), false);
        adId = intent.getIntExtra(StringDecoder.decode(""), 0);
        secondAdId = intent.getIntExtra(StringDecoder.decode(""), 0);
        randomDelay = intent.getBooleanExtra(StringDecoder.decode(""), false);

        handler = new Handler();

    }

    private void exitScenes() {
        if (!scenesExited) {
            scenesExited = true;

            TRfThYoW.a(activity.getApplicationContext());
            com.mopub.mobileads.c.a(true);
        }
    }

    /**
     * 调度重新加载
     */
    private void scheduleAdReload() {
        if (Logger2.isEnabled()) {
            Logger2.log(AdDisplayManager.TAG, StringDecoder.decode("") + adId + StringDecoder.decode("") + autoReload + StringDecoder.decode("") + activity.toString());
        }

        if (autoReload) {
            return;
        }

        long delay = randomReloadDelay();

        if (Logger2.isEnabled()) {
            Logger2.log(AdDisplayManager.TAG, StringDecoder.decode("") + adId + StringDecoder.decode("") + delay + StringDecoder.decode("") + activity.toString());
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onDelayedLoad();
            }
        }, delay);
    }

    private void setupAdView() {
        if (Logger2.isEnabled()) {
            Logger2.log(AdDisplayManager.TAG, StringDecoder.decode("") + adId + StringDecoder.decode("") + activity.toString());
        }

        com.mopub.mobileads.c.b(activity);

        registerActionReceiver();
        hideSystemUi();
        loadAd();
    }

    private boolean isCustomView() {
        return adView instanceof h;
    }

    private void hideSystemUi() {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        ViewGroup content = decorView.findViewById(android.R.id.content);
        content.setVisibility(View.GONE);

        com.mopub.mobileads.f.a(activity, true);
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                com.mopub.mobileads.f.a(activity, visibility == View.SYSTEM_UI_FLAG_VISIBLE);
            }
        });
    }

    private long randomShowDelay() {
        if (randomDelay) {
            return (long) (1101 + Math.random() * 901);
        } else {
            return 501;
        }
    }

    private void hideAdView() {
        if (adView != null) {
            adView.setVisibility(View.GONE);
        }
    }

    private int pickBackgroundDrawable() {
        Random r = new Random();
        return r.nextInt(2) == 0 ? R.drawable.ico_rw_bg_2_1 : R.drawable.ico_rw_bg_2_2;
    }

    private void setAdTypeTrack() {
        if (adView instanceof f) {
            adTypeTrackUrl = StringDecoder.decode("");
            extraTrackUrl = StringDecoder.decode("");
        } else if (adView instanceof i) {
            adTypeTrackUrl = StringDecoder.decode("");
            extraTrackUrl = StringDecoder.decode("");
        } else if (adView instanceof l) {
            adTypeTrackUrl = StringDecoder.decode("");
            extraTrackUrl = StringDecoder.decode("");
        } else if (adView instanceof k) {
            adTypeTrackUrl = StringDecoder.decode("");
            extraTrackUrl = StringDecoder.decode("");
        } else if (adView instanceof m) {
        } else if (adView instanceof g) {
        } else if (adView instanceof a) {
        } else if (adView instanceof b) {
        }
    }

    private void onDelayedLoad() {
        if (Logger2.isEnabled()) {
            Logger2.log(AdDisplayManager.TAG, StringDecoder.decode("") + adId + StringDecoder.decode("") + activity.toString());
        }

        exitScenes();
    }

    /**
     * 创建广告生命周期控制器
     *
     * @param context 上下文
     */
    public static AdLifecycleController create(Context context) {
        return new AdLifecycleController(context);
    }

    private void registerActionReceiver() {
        if (actionReceiver == null && activity != null) {
            actionReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if (StringDecoder.decode("").equals(action) || StringDecoder.decode("").equals(action)) {
                        if (StringDecoder.decode("").equals(action)) {
                            if (!TextUtils.isEmpty(sdkSlotId)) {
                                AdEventTracker.getInstance()
                                        .getEvent(sdkSlotId)
                                        .put(StringDecoder.decode(""), adId)
                                        .send();
                            }

                            if (adView != null && !isCustomView()) {
                                c.c(StringDecoder.decode(""));
                            }
                        }

                        stopped = true;
                        if (!foreground) {
                            exitScenes();
                        }
                    }
                }
            };

            IntentFilter filter = new IntentFilter();
            filter.addAction(StringDecoder.decode(""));
            filter.addAction(StringDecoder.decode(""));
            //注册BroadcastReceiver
            activity.registerReceiver(actionReceiver, filter);
        }
    }

    public static String getContextClassName(Context context) {
        return context.getClass().getName();
    }

    private void addAdView() {
        adView = c.a(activity, randomDelay, adId);

        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        decorView.addView(adView);
    }

    private void setupInterstitialListener() {
        interstitialListener = new AdEventListener() {
            @Override
            public void onAdShow(AdContainer container, AdData data) {
                if (!TextUtils.isEmpty(showUrl)) {
                    AdEventTracker.getInstance()
                            .getEvent(showUrl)
                            .put(StringDecoder.decode(""), adId)
                            .send();
                }
            }

            @Override
            public void onAdClose(AdContainer container, AdData data) {
                hideAdView();

                if (reloadOnClose) {
                    if (autoReload) {
                        long delay = randomReloadDelay();
                        if (Logger2.isEnabled()) {
                            Logger2.log(AdDisplayManager.TAG, StringDecoder.decode("") + adId + StringDecoder.decode("") + delay + StringDecoder.decode("") + activity.toString());
                        }

                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                onDelayedLoad();
                            }
                        }, delay);
                        return;
                    } else {
                        if (Logger2.isEnabled()) {
                            Logger2.log(AdDisplayManager.TAG, StringDecoder.decode("") + adId + StringDecoder.decode("") + activity.toString());
                        }

                        com.mopub.mobileads.c.a(activity, adClass, adId, randomDelay, secondAdId);
                    }
                } else {
                    if (Logger2.isEnabled()) {
                        Logger2.log(AdDisplayManager.TAG, StringDecoder.decode("") + adId + StringDecoder.decode("") + activity.toString());
                    }
                }

                activity.finish();
            }

            @Override
            public void onAdClick(AdContainer container, AdData data) {
                if (!TextUtils.isEmpty(clickTrackUrl)) {
                    AdEventTracker.getInstance()
                            .getEvent(clickTrackUrl)
                            .put(StringDecoder.decode(""), adId)
                            .send();
                }
            }
        };

        ktYyG.PVvaQ(adId, interstitialListener);
    }

    private void loadAd() {
        if (fullscreenMode) {
            showFullscreenAd();
            return;
        }

        if (staticAdMode) {
            loadedAd = ktYyG.ktYyG(adId);

            if (loadedAd == null && !AdTypeChecker.isSupported(adId)) {
                if (Logger2.isEnabled()) {
                    Logger2.log(AdDisplayManager.TAG, StringDecoder.decode("") + adId + StringDecoder.decode("") + activity.toString());
                }

                activity.finish();
            } else {
                com.mopub.mobileads.d.a();

                selectAdByType();
                addAdView();

                if (isCustomView()) {
                    if (c.c(activity)) {
                        initUrl = StringDecoder.decode("");
                    }

                    scheduleShow();
                } else {
                    setAdTypeTrack();
                    bindAdView();
                    initUrl = StringDecoder.decode("");
                }

                if (!TextUtils.isEmpty(initUrl)) {
                    AdEventTracker.getInstance()
                            .getEvent(initUrl)
                            .put(StringDecoder.decode(""), adId)
                            .send();
                }

                setupInterstitialListener();
            }
        } else {
            long delay = randomReloadDelay();
            if (Logger2.isEnabled()) {
                Logger2.log(AdDisplayManager.TAG, StringDecoder.decode("") + adId + StringDecoder.decode("") + delay + StringDecoder.decode("") + activity.toString());
            }

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onDelayedLoad();
                }
            }, delay);
        }
    }

    private void showAdOrFinish() {
        if (!foreground) {
            if (Logger2.isEnabled()) {
                Logger2.log(AdDisplayManager.TAG, StringDecoder.decode("") + adId + StringDecoder.decode("") + activity.toString());
            }
            return;
        }

        if (loadedAd == null) {
            loadedAd = ktYyG.ktYyG(adId);
        }

        if (loadedAd == null) {
            if (Logger2.isEnabled()) {
                Logger2.log(AdDisplayManager.TAG, StringDecoder.decode("") + adId + StringDecoder.decode("") + activity.toString());
            }
        } else {
            if (Logger2.isEnabled()) {
                Logger2.log(AdDisplayManager.TAG, StringDecoder.decode("") + adId + StringDecoder.decode("") + activity.toString());
            }

            if (loadedAd.getAdInfo().adType.isInterstitial()) {
                if (loadedAd.getAdInfo().adType.isAdmobInterstitial() && !com.mopub.mobileads.f.j(activity)) {
                    if (Logger2.isEnabled()) {
                        Logger2.log(AdDisplayManager.TAG, StringDecoder.decode("") + adId + StringDecoder.decode("") + activity.toString());
                    }
                } else {
                    if (!loadedAd.getAdInfo().isReady()) {
                        loadedAd.dismiss();
                        activity.finish();
                    }

                    return;
                }
            } else {
                switch (adId) {
                    case 22007:
                        RWAVBZQt.PVvaQ(activity, adId, sceneConfig.l(), sceneConfig.m(), sceneConfig.n(), sceneConfig.s(), layoutRes, backgroundRes, RWAVBZQt.class);
                        break;

                    case 22016:
                        CDAVBZQt.PVvaQ(activity, adId, sceneConfig.l(), sceneConfig.m(), sceneConfig.n(), sceneConfig.s(), layoutRes, backgroundRes, CDAVBZQt.class);
                        break;

                    case 22005:
                        HJAVBZQt.PVvaQ(activity, adId, sceneConfig.l(), sceneConfig.m(), sceneConfig.n(), sceneConfig.s(), layoutRes, backgroundRes, HJAVBZQt.class);
                        break;

                    case 22003:
                        JSAVBZQt.PVvaQ(activity, adId, sceneConfig.l(), sceneConfig.m(), sceneConfig.n(), sceneConfig.s(), layoutRes, backgroundRes, JSAVBZQt.class);
                        break;

                    case 22012:
                        DLAVBZQt.PVvaQ(activity, adId, sceneConfig.l(), sceneConfig.m(), sceneConfig.n(), sceneConfig.s(), layoutRes, backgroundRes, DLAVBZQt.class);
                        break;

                    case 22014:
                        WFAVBZQt.PVvaQ(activity, adId, sceneConfig.l(), sceneConfig.m(), sceneConfig.n(), sceneConfig.s(), layoutRes, backgroundRes, WFAVBZQt.class);
                        break;

                    case 22009:
                        XJAVBZQt.PVvaQ(activity, adId, sceneConfig.l(), sceneConfig.m(), sceneConfig.n(), sceneConfig.s(), layoutRes, backgroundRes, XJAVBZQt.class);
                        break;
                }

                return;
            }
        }

        activity.finish();
    }

    private void scheduleShow() {
        long delay = randomShowDelay();
        if (Logger2.isEnabled()) {
            Logger2.log(AdDisplayManager.TAG, StringDecoder.decode("") + adId + StringDecoder.decode("") + delay + StringDecoder.decode("") + activity.toString());
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showAdOrFinish();
            }
        }, delay);
    }

    private void selectAdByType() {
        switch (adId) {
            case 22003:
                sceneConfig = NightAdManager.getInstance().getAdConfig();
                layoutRes = R.layout.js_layout;
                break;

            case 22005:
                sceneConfig = HjAdController.getInstance().getAdConfig();
                layoutRes = R.layout.hj_layout;
                break;

            case 22014:
                sceneConfig = NetworkReceiver.getInstance().getAdConfig();
                layoutRes = R.layout.sys_sence_layout;
                break;

            case 22012:
                sceneConfig = ProgressSenceManager.getInstance().getAdConfig();
                layoutRes = R.layout.sys_sence_layout;
                break;

            case 22016:
                sceneConfig = SysSceneManager.getInstance().getAdConfig();
                layoutRes = R.layout.sys_sence_layout;
                break;

            case 22007:
                sceneConfig = AdSlotController.getInstance().getAdConfig();
                layoutRes = pickLayoutRes();
                backgroundRes = pickBackgroundDrawable();
                break;

            case 22009:
                sceneConfig = CameraStateMonitor.getInstance().getAdConfig();
                layoutRes = pickLayoutRes();
                backgroundRes = pickBackgroundDrawable();
                break;
        }
    }

    private void bindAdView() {
        if (!TextUtils.isEmpty(showTrackUrl)) {
            AdEventTracker.getInstance()
                    .getEvent(showTrackUrl)
                    .put(StringDecoder.decode(""), adId)
                    .send();
        }
        if (!TextUtils.isEmpty(extraTrackUrl)) {
            c.c(extraTrackUrl);
        }
        if (!TextUtils.isEmpty(adTypeTrackUrl)) {
            c.b(adTypeTrackUrl);
        }

        c.a(adId);
        adView.setCloseViewVisiable(c.d(activity));
        adView.setListerner(new j.a() {
            @Override
            public void a() {
                if (!TextUtils.isEmpty(closeClickUrl)) {
                    AdEventTracker.getInstance()
                            .getEvent(closeClickUrl)
                            .put(StringDecoder.decode(""), adId)
                            .send();
                }

                showAdOrFinish();
            }

            @Override
            public void b() {
                if (sceneConfig != null) {
                    sceneConfig.m();
                }
            }
        });
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sceneConfig != null) {
                    sceneConfig.m();
                }
            }
        });

        if (c.b(activity)) {
            com.facebook.internal.PVvaQ.PVvaQ().uWvEY(secondAdId);

            if (bannerListener == null) {
                bannerListener = new AdEventListener() {
                    @Override
                    public void onAdFinish(boolean success, AdContainer container, AdData data) {
                        bigBannerAd = data;

                        ViewGroup adViewContainer = adView.getAdViewContainer();

                        View adView = LayoutInflater.from(activity).inflate(R.layout.sys_big_banner_layout, adViewContainer, false);
                        AdContainerView containerView = (AdContainerView) adView;
                        containerView.bindAd(bigBannerAd, 0, adViewContainer, 1, 1);
                    }

                    @Override
                    public void onAdShow(AdContainer container, AdData data) {
                        if (!TextUtils.isEmpty(bigBannerClickUrl)) {
                            AdEventTracker.getInstance()
                                    .getEvent(bigBannerClickUrl)
                                    .put(StringDecoder.decode(""), adId)
                                    .send();
                        }
                    }

                    @Override
                    public void onAdClick(AdContainer container, AdData data) {
                        if (!TextUtils.isEmpty(bannerClickUrl)) {
                            AdEventTracker.getInstance()
                                    .getEvent(bannerClickUrl)
                                    .put(StringDecoder.decode(""), adId)
                                    .send();
                        }

                        onDelayedLoad();
                    }
                };
            }

            ktYyG.PVvaQ(secondAdId, bannerListener);
        }
    }

    private int pickLayoutRes() {
        Random r = new Random();
        return r.nextInt(2) == 0 ? R.layout.rw_1_layout : R.layout.rw_2_layout;
    }

    private void showFullscreenAd() {
        if (Logger2.isEnabled()) {
            Logger2.log(AdDisplayManager.TAG, StringDecoder.decode("") + adId + StringDecoder.decode("") + activity.toString());
        }

        com.mopub.mobileads.c.b(activity, adClass, adId, randomDelay, secondAdId);
        interstitialListener = new AdEventListener() {
            @Override
            public void onAdClose(AdContainer container, AdData data) {
                super.onAdClose(container, data);

                long delay = randomReloadDelay();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onDelayedLoad();
                    }
                }, delay);
            }
        };
        ktYyG.PVvaQ(adId, interstitialListener);
    }

    private long randomReloadDelay() {
        if (randomDelay) {
            return (long) (1001 + Math.random() * 501);
        } else {
            return 501;
        }
    }

    @Override
    public String getKey() {
        return getContextClassName(activity);
    }

    @Override
    public void onDestroy() {
        if (actionReceiver != null && activity != null) {
            activity.unregisterReceiver(actionReceiver);
        }

        handler.removeCallbacksAndMessages(null);

        if (interstitialListener != null) {
            ktYyG.OUSbv(adId, interstitialListener);
        }
        if (bannerListener != null) {
            ktYyG.OUSbv(secondAdId, bannerListener);
        }

        if (bigBannerAd != null) {
            bigBannerAd.destroy();
        }

        com.mopub.mobileads.c.c(activity);


        if (Logger2.isEnabled()) {
            Logger2.log(AdDisplayManager.TAG, StringDecoder.decode("") + adId + StringDecoder.decode("") + activity.toString());
        }
    }

    @Override
    public void onStart() {
        if (this.adId <= 0) {
            return;
        }

        foreground = true;
        stopped = false;

        if (!viewAdded) {
            viewAdded = true;

            com.mopub.mobileads.d.b();
            setupAdView();
        } else {
            scheduleAdReload();
        }
    }

    @Override
    public void onStop() {
        foreground = false;

        if (stopped) {
            exitScenes();
        }
    }

    private BroadcastReceiver actionReceiver;

    private AdData loadedAd;
    private AdData bigBannerAd;

    private Activity activity;
    private j adView;

    private Class<?> adClass;

    private int adId;
    private int secondAdId;
    private int layoutRes;
    private int backgroundRes;

    private boolean scenesExited;
    private boolean foreground;
    private boolean viewAdded;
    private boolean fullscreenMode;
    private boolean reloadOnClose;
    private boolean autoReload;
    private boolean staticAdMode;
    private boolean randomDelay;
    private boolean stopped;

    private com.mopub.mobileads.a sceneConfig;

    private AdEventListener bannerListener;

    private String showUrl;
    private String clickTrackUrl;
    private String bannerClickUrl;
    private String closeClickUrl;
    private String initUrl;
    private String bigBannerClickUrl;
    private String extraTrackUrl;
    private String showTrackUrl;
    private String adTypeTrackUrl;

}
