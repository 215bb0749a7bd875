/*
 * Connects game screens to the ad SDK and analytics. Rewarded-video buttons call showVideo with a
 * VideoPointType ordinal as the point id. showVideo logs the request, takes a named lock on the
 * player so repeat taps are ignored, and asks the SDK to play the video; onVideoResult then
 * releases the lock and reports the outcome to the player. Card ads for unlocking a plane,
 * levelling up and returning to the main scene are shown only when their config is enabled, a
 * shared minimum interval has passed since the last card, and the ad is already cached; otherwise
 * the given callback runs at once.
 */
package com.norrivex.merge.plane.tycoon;

import com.ui.DebugLog;

public class TagHelper {
    /**
     * Refilled with all values on every constructor call; the ordinals double as the point ids
     * sent to the SDK and the tracker, so reordering the enum changes them.
     */
    public static VideoPointType[] videoPointTypes;
    private final String tag;
    public AnalyticsTracker statsTracker;
    PlaneGame game;
    ValueConfig config;
    AdSdk sdk;
    private Runnable backMainSceneCallback;
    private Runnable unlockPlaneCallback;
    private Runnable levelUpCallback;
    /**
     * Set by showVideo and cleared by the first onVideoResult; results that arrive while it is
     * false are ignored.
     */
    private boolean videoPending;
    /**
     * -1 means no card ad is held; showCardAd refuses new cards while this holds a position id.
     */
    private int cardAdPositionId = -1;
    /**
     * Point id of the last accepted video request, reported back in onVideoResult.
     */
    private int currentVideoPointId = -1;

    public TagHelper(PlaneGame game) {
        tag = "TagHelper";
        videoPointTypes = VideoPointType.values();
        this.game = game;
        config = this.game.valueConfig;
        sdk = this.game.sdk;
        statsTracker = new AnalyticsTracker(game);
    }

    public void onMainSceneShow() {
        if (config.nofbvideo.isEnabled()) sdk.loadRewardAd(config.nofbvideo.position_id);

        statsTracker.logMainHall();
        // Logs a level-up entry whenever the player's enter count is exactly 1.
        if (this.game.player.gameData.enterGameCount == 1) {
            statsTracker.logLevelUp(true);
        }
    }

    /**
     * Requests a rewarded ad load for the config's position when it is enabled; pointType only
     * appears in the log line.
     */
    public void preloadVideo(ValueConfig.BaseAdConfig adConfig, int pointType) {
        adConfig.checkLoadAB(sdk);
        if (adConfig.isEnabled()) {
            DebugLog.log(tag, "loadVideo..." + pointType, adConfig.position_id);
            sdk.loadRewardAd(adConfig.position_id);
        }
    }

    public void showVideo(ValueConfig.BaseAdConfig adConfig, int videoPointId) {
        DebugLog.log(tag, "showVideo...", "pointID=" + videoPointId, "positinID=" + adConfig.position_id, adConfig.isEnabled());
        // Logged before the lock check, so taps rejected as repeats still count as requests.
        statsTracker.logVideoRequest(videoPointId);
        // Ignore repeated requests while the previous one is still locked
        if (game.player.lockController.isLocked("LockVideoPointId")) return;
        // Pending state is set even when the config turns out to be disabled below; then no video
        // is shown, yet a later result is still accepted.
        videoPending = true;
        currentVideoPointId = videoPointId;
        // The lock is released again in onVideoResult; its 2.0f argument is passed on to
        // lockController.
        game.player.lockController.lock(2.0f, null, "LockVideoPointId");
        adConfig.checkLoadAB(sdk);
        if (adConfig.isEnabled()) {
            sdk.loadRewardAd(config.nofbvideo.position_id);
            sdk.showVideoAd(adConfig.position_id, videoPointId);
        }
    }

    public void onSpeedBuffEntryClicked() {
        DebugLog.log(tag, "主界面点击速度弹窗入口按钮...");
        int type = VideoPointType.SpeedBuffVideo.ordinal();
        int totalAdCount = game.player.adManager.getAdPlayCount(type);
        // Preloads only once this point's play count has reached the configured watched time; e.g.
        // with a watched time of 3, counts 0 to 2 skip the load and counts from 3 on trigger it.
        if (totalAdCount >= config.speedBuff.getWatchedTime()) {
            preloadVideo(config.speedBuff, type);
        }
    }

    public void onSpeedBuffVideoClicked() {
        DebugLog.log(tag, "速度界面点击视频按钮....");
        int type = VideoPointType.SpeedBuffVideo.ordinal();
        showVideo(config.speedBuff, type);
    }

    public void onFreePlaneVideoClicked() {
        DebugLog.log(tag, "商店界面点击免费飞机视频按钮....");
        int type = VideoPointType.FreePlaneVideo.ordinal();
        showVideo(config.freePlane, type);
    }

    public void onFreeLimitVideoClicked() {
        DebugLog.log(tag, "免费上阵数界面点击视频按钮....");
        int type = VideoPointType.FreeLimitVideo.ordinal();
        showVideo(config.freeLimit, type);
    }

    public void onFreeParkVideoClicked() {
        DebugLog.log(tag, "主界面底部点击➕按钮....");
        int type = VideoPointType.FreeParkVideo.ordinal();
        showVideo(config.freePark, type);
    }

    public void onFreeGoldVideoClicked() {
        DebugLog.log(tag, "金币不足界面点击视频按钮....");
        int type = VideoPointType.FreeGoldVideo.ordinal();
        showVideo(config.freeGold, type);
    }

    public void onFreeUpgradePlaneVideoClicked() {
        DebugLog.log(tag, "免费升级飞机界面点击视频按钮....");
        int type = VideoPointType.FreeUpgradePlaneVideo.ordinal();
        showVideo(config.freeUpgradePlane, type);
    }

    public void onDoubleLevelUpRewardVideoClicked() {
        DebugLog.log(tag, "升级界面点击双倍升级奖励视频按钮....");
        int type = VideoPointType.DoubleLevelUpRewardVideo.ordinal();
        showVideo(config.doubleLevelReward, type);
    }

    public void onOpenBuffBoxWindow() {
        DebugLog.log(tag, "打开高级buff窗口....");
        int type = VideoPointType.BuffBoxVideo.ordinal();
        preloadVideo(config.buffBox, type);
    }

    public void onBuffBoxVideoClicked() {
        DebugLog.log(tag, "Buff盒子弹窗点击视频按钮....");
        int type = VideoPointType.BuffBoxVideo.ordinal();
        showVideo(config.buffBox, type);
    }

    public void onBossResurrectionVideoClicked() {
        DebugLog.log(tag, "Boss复活界面点击视频按钮....");
        int type = VideoPointType.BossResurrection.ordinal();
        showVideo(config.bossResurrection, type);
    }

    public void onBossDoubleRewardVideoClicked() {
        DebugLog.log(tag, "Boss奖励界面点击双倍奖励视频按钮....");
        int type = VideoPointType.BossDoubleReward.ordinal();
        showVideo(config.bossDoubleReward, type);
    }

    public void onSpecialPlaneVideoClicked() {
        DebugLog.log(tag, "特殊战机视频按钮....");
        int type = VideoPointType.SpecialPlane.ordinal();
        showVideo(config.specialPlane, type);
    }

    public void preloadUnlockNewPlane() {
        if (config.unlockNewPlane.isEnabled() && isNativeIntervalPassed()) {
            sdk.loadAd(config.unlockNewPlane.position_id);
        }
    }

    /**
     * Runs the callback at once when the ad is disabled, still inside the card interval, or not
     * cached. Only when a cached card is shown is the callback kept in unlockPlaneCallback instead
     * of being run.
     */
    public void tryUnlockNewPlaneAd(Runnable callback) {
        if (!config.unlockNewPlane.isEnabled() || !isNativeIntervalPassed()) {
            if (callback != null) callback.run();
            return;
        }
        if (sdk.hasCachedAd(config.unlockNewPlane.position_id)) {
            this.unlockPlaneCallback = callback;
            showCardAd(config.unlockNewPlane);
        } else {
            if (callback != null) callback.run();
        }
    }

    public void preloadLevelUp() {
        if (config.levelUp.isEnabled() && isNativeIntervalPassed()) {
            sdk.loadAd(config.levelUp.position_id);
        }
    }

    /**
     * Same gating as tryUnlockNewPlaneAd, keeping the callback in levelUpCallback when the card is
     * shown.
     */
    public void tryLevelUpAd(Runnable callback) {
        if (!config.levelUp.isEnabled() || !isNativeIntervalPassed()) {
            if (callback != null) callback.run();
            return;
        }
        if (sdk.hasCachedAd(config.levelUp.position_id)) {
            this.levelUpCallback = callback;
            showCardAd(config.levelUp);
        } else {
            if (callback != null) callback.run();
        }
    }

    public void preloadBackMainScene() {
        if (config.backMainScene.isEnabled() && isNativeIntervalPassed()) {
            sdk.loadAd(config.backMainScene.position_id);
        }
    }

    /**
     * Same gating as tryUnlockNewPlaneAd, keeping the callback in backMainSceneCallback when the
     * card is shown.
     */
    public void tryBackMainSceneAd(Runnable callback) {
        if (!config.backMainScene.isEnabled() || !isNativeIntervalPassed()) {
            if (callback != null) callback.run();
            return;
        }
        if (sdk.hasCachedAd(config.backMainScene.position_id)) {
            this.backMainSceneCallback = callback;
            showCardAd(config.backMainScene);
        } else {
            if (callback != null) callback.run();
        }
    }

    private boolean isNativeIntervalPassed() {
        // Compares whole seconds: e.g. now 1000, last card at 970 and a split time of 60 give a
        // diff of 30, so it returns false; at now 1030 it returns true.
        long nowSeconds = System.currentTimeMillis() / 1000L;
        long splitTimeSeconds = game.valueConfig.totalControl.getAllNativeSplitTime();
        long cardShowTime = game.player.adManager.getCardShowTime();
        long diff = nowSeconds - cardShowTime;
        if (diff >= splitTimeSeconds) return true;
        if (DebugLog.enabled)
            DebugLog.log(tag, "总控制 所有native间隔" + diff + "<" + splitTimeSeconds);
        return false;
    }

    public void showCardAd(ValueConfig.BaseAdConfig adConfig) {
        if (DebugLog.enabled) DebugLog.log(tag, "showCardAd", adConfig.position_id, adConfig.adName);
        // While a card's position id is held, later cards return here without being shown.
        if (cardAdPositionId != -1) return;
        cardAdPositionId = adConfig.position_id;
        sdk.showAd(adConfig.position_id);
    }

    public void onVideoResult(int result, String extra) {
        // Only the first result after showVideo is handled; extra must be non-null because equals
        // is called on it.
        if (!videoPending) return;
        videoPending = false;
        int pointId = currentVideoPointId;
        game.player.lockController.unlock("LockVideoPointId");

        // There are three outcomes. "finish" counts and logs a completed view and reports finished
        // true. Any other string except "load_failed" reports false. "load_failed" reports true
        // without counting or logging.
        if (!extra.equals("load_failed")) {
            boolean finished = extra.equals("finish");
            if (finished) {
                game.player.adManager.addTotalVideoFinishCount(1);
                statsTracker.logVideoFinished(pointId);
            }

            game.player.onVideoFinished(pointId, finished);
        } else {
            game.player.onVideoFinished(pointId, true);
        }
    }

    /**
     * Ordinals serve as point ids; no method here passes the Native entries to showVideo.
     */
    public enum VideoPointType {
        SpeedBuffVideo,
        FreePlaneVideo,
        FreeLimitVideo,
        FreeParkVideo,
        FreeUpgradePlaneVideo,
        FreeGoldVideo,
        DoubleLevelUpRewardVideo,
        UnlockNewPlaneNative,
        PlayerLevelUpNative,
        BackMainSceneNative,
        BuffBoxVideo,
        BossResurrection,
        BossDoubleReward,
        SpecialPlane
    }
}
