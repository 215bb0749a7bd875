package com.dalralor.ness.data;

import android.app.Activity;
import android.content.Context;

import java.util.List;

import unnamed.AdClickListener;
import unnamed.AdCloseListener;
import unnamed.AdErrorListener;
import unnamed.AdImpressionListener;
import unnamed.AdShowListener;
import unnamed.AdSizeHolder;
import unnamed.AdSource;
import unnamed.NativeAdOptions;
import unnamed.StatusListener;

public class AdRequest {

    private Context context;

    private final int moduleId;

    private final StatusListener statusListener;

    private final String userTraceId;

    private final String configureId;

    private final String positionId;

    private final boolean preload;

    private final boolean muted;

    private final List<AdStyle> styles;

    private final List<AdStyle> fallbackStyles;

    private final AdSizeHolder adSize;

    private final AdShowListener showListener;

    private final NativeAdOptions nativeAdOptions;

    private final AdImpressionListener impressionListener;

    private final AdSource adSource;

    private final AdCloseListener closeListener;

    private final AdErrorListener errorListener;

    private final AdClickListener clickListener;

    private long createdTime;

    public Object style;

    private AdRequest(Builder builder) {
        this.context = builder.activity == null ? builder.context : builder.activity;
        this.moduleId = builder.moduleId;
        this.statusListener = builder.statusListener;
        this.userTraceId = builder.userTraceId;
        this.configureId = builder.configureId;
        this.positionId = builder.positionId;
        this.preload = builder.preload;
        this.muted = builder.muted;
        this.styles = builder.styles;
        this.fallbackStyles = builder.fallbackStyles;
        this.adSize = builder.adSize;
        this.showListener = builder.showListener;
        this.nativeAdOptions = builder.nativeAdOptions;
        this.impressionListener = builder.impressionListener;
        this.adSource = builder.adSource;
        this.closeListener = builder.closeListener;
        this.errorListener = builder.errorListener;
        this.clickListener = builder.clickListener;
        this.createdTime = System.currentTimeMillis();
    }

    /** The SDK's test mode sends to the ad server's test address. */
    public boolean isTestEnvironment() {
        return com.ully.android.Settings.getBoolSetting("testmode");
    }

    public long getElapsedTime() {
        return System.currentTimeMillis() - createdTime;
    }

    public Context getContext() {
        return context;
    }

    public int getModuleId() {
        return moduleId;
    }

    public StatusListener getStatusListener() {
        return statusListener;
    }

    public String getUserTraceId() {
        return userTraceId;
    }

    public String getConfigureId() {
        return configureId;
    }

    public String getPositionId() {
        return positionId;
    }

    public boolean isPreload() {
        return preload;
    }

    public boolean isMuted() {
        return muted;
    }

    public List<AdStyle> getStyles() {
        return styles;
    }

    public List<AdStyle> getFallbackStyles() {
        return fallbackStyles;
    }

    public AdSizeHolder getAdSize() {
        return adSize;
    }

    public AdShowListener getShowListener() {
        return showListener;
    }

    public NativeAdOptions getNativeAdOptions() {
        return nativeAdOptions;
    }

    public AdSource getAdSource() {
        return adSource;
    }

    public static class Builder {
        private Context context;
        private Activity activity;
        private final int moduleId;
        private final StatusListener statusListener;
        private String userTraceId;
        private String configureId;
        private String positionId;
        private boolean preload;
        private boolean muted;
        private List<AdStyle> styles;
        private List<AdStyle> fallbackStyles;
        private AdSizeHolder adSize;
        private AdShowListener showListener;
        private NativeAdOptions nativeAdOptions;
        private AdImpressionListener impressionListener;
        private AdSource adSource;
        private AdCloseListener closeListener;
        private AdErrorListener errorListener;
        private AdClickListener clickListener;

        public Builder(Context context, int moduleId, StatusListener statusListener) {
            this.context = context;
            this.moduleId = moduleId;
            this.statusListener = statusListener;
        }

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setUserTraceId(String userTraceId) {
            this.userTraceId = userTraceId;
            return this;
        }

        public Builder setConfigureId(String configureId) {
            this.configureId = configureId;
            return this;
        }

        public Builder setPositionId(String positionId) {
            this.positionId = positionId;
            return this;
        }

        public Builder setPreload(boolean preload) {
            this.preload = preload;
            return this;
        }

        public Builder setMuted(boolean muted) {
            this.muted = muted;
            return this;
        }

        public Builder setStyles(List<AdStyle> styles) {
            this.styles = styles;
            return this;
        }

        public Builder setAdSize(AdSizeHolder adSize) {
            this.adSize = adSize;
            return this;
        }

        public Builder setShowListener(AdShowListener showListener) {
            this.showListener = showListener;
            return this;
        }

        public Builder setNativeAdOptions(NativeAdOptions nativeAdOptions) {
            this.nativeAdOptions = nativeAdOptions;
            return this;
        }

        public Builder setAdSource(AdSource adSource) {
            this.adSource = adSource;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }

}
