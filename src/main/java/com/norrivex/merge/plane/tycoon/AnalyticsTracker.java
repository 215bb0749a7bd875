/*
 * Turns gameplay actions into analytics events sent through the game's sdk, each as an event name
 * plus two integers, or for level-ups a map of named counters. Most methods take an action code,
 * with 6 for a video request and 8 for a finished video in the two dispatchers. The second number
 * is the highest unlocked plane id, the clamped player level, or a value cached in this tracker.
 * Three caches link calls: setRandomBuff, logBossDoubleReward and logFreeSpaceWithCount store
 * values that later variants resend. Every two-integer path ends in logEvent; logLevelUp goes
 * straight to logEventParams.
 */
package com.norrivex.merge.plane.tycoon;

import com.badlogic.gdx.utils.ObjectMap;
import com.ui.DebugLog;

public class AnalyticsTracker {
    private PlaneGame game;
    private Player player;
    /**
     * Chooses the random_BUFF base, 20 when true and 10 when false; only setRandomBuff writes it.
     */
    private boolean buffDoubled = false;
    /**
     * Buff level from the last setRandomBuff, 0 before any call, so an early logRandomBuff sends
     * 10.
     */
    private int buffLevel;
    /**
     * Last count passed to logFreeSpaceWithCount, resent by logFreeSpace; 0 until the first call.
     */
    private int freeSpaceCount;
    /**
     * Last value passed to logBossDoubleReward, resent by logBossDoubleRewardStored; 0 until set.
     */
    private int bossReward;

    AnalyticsTracker(PlaneGame gameContext) {
        this.game = gameContext;
        // The player reference is captured once, so if gameContext.player is later replaced this
        // tracker keeps reading the old object.
        this.player = gameContext.player;
    }

    /**
     * Package-private sink for all two-integer events: an optional debug line under the
     * LogEventHelper tag, then the same three values passed to game.sdk.
     */
    void logEvent(String eventType, int param1, int param2) {
        if (DebugLog.enabled) {
            DebugLog.log("LogEventHelper", new Object[]{eventType, param1, param2});
        }
        this.game.sdk.logEvent(eventType, param1, param2);
    }



    /**
     * Logs a reward video request with action code 6. pointId must be a valid index into
     * TagHelper.videoPointTypes, or the array lookup throws.
     */
    public void logVideoRequest(int pointId) {
        TagHelper.VideoPointType videoPointType = TagHelper.videoPointTypes[pointId];

        // Video types with no case here reach default and log nothing.
        switch (videoPointType) {
            case SpeedBuffVideo:
            {
                logSpeed(6);
                break;
            }
            case FreePlaneVideo:
            {
                // On request the free-plane video sends the fixed value 2; the finished branch
                // instead goes through logStoreFreePlane, which sends the highest unlocked plane
                // id.
                logStoreFreePlaneCount(6, 2);
                break;
            }
            case FreeLimitVideo:
            {
                logFreeBattles(6);
                break;
            }
            case FreeParkVideo:
            {
                logFreeSpace(6);
                break;
            }
            case FreeUpgradePlaneVideo:
            {
                logFreeUpgradePlane(6);
                break;
            }
            case FreeGoldVideo:
            {
                logFreeGold(6);
                break;
            }
            case DoubleLevelUpRewardVideo:
            {
                logLevelRewardDouble(6);
                break;
            }
            case BuffBoxVideo:
            {
                logRandomBuff(6);
                break;
            }
            case BossDoubleReward:
            {
                // Resends the reward cached by the last logBossDoubleReward call, not a freshly
                // computed value.
                logBossDoubleRewardStored(6);
                break;
            }
            case BossResurrection:
            {
                logResurrection(6);
                break;
            }
            case SpecialPlane:
            {
                logSpecialFighter(6);
                break;
            }
            default:
                break;
        }
    }



    /**
     * Same mapping as logVideoRequest, but with action code 8, for a finished video.
     */
    public void logVideoFinished(int pointId) {
        TagHelper.VideoPointType videoPointType = TagHelper.videoPointTypes[pointId];

        switch (videoPointType) {
            case SpeedBuffVideo:
            {
                logSpeed(8);
                break;
            }
            case FreePlaneVideo:
            {
                // Unlike the request branch, this reports the highest unlocked plane id rather
                // than the constant 2.
                logStoreFreePlane(8);
                break;
            }
            case FreeLimitVideo:
            {
                logFreeBattles(8);
                break;
            }
            case FreeParkVideo:
            {
                logFreeSpace(8);
                break;
            }
            case FreeUpgradePlaneVideo:
            {
                logFreeUpgradePlane(8);
                break;
            }
            case FreeGoldVideo:
            {
                logFreeGold(8);
                break;
            }
            case DoubleLevelUpRewardVideo:
            {
                logLevelRewardDouble(8);
                break;
            }
            case BuffBoxVideo:
            {
                logRandomBuff(8);
                break;
            }
            case BossDoubleReward:
            {
                logBossDoubleRewardStored(8);
                break;
            }
            case BossResurrection:
            {
                logResurrection(8);
                break;
            }
            case SpecialPlane:
            {
                logSpecialFighter(8);
                break;
            }
            default:
                break;
        }
    }


    public void logSpeed(int action) {
        this.logEvent("speed", action, this.getMaxUnlockPlaneId());
    }

    public void logStoreFreePlane(int action) {
        this.logEvent("store_FreePlane", action, this.getMaxUnlockPlaneId());
    }

    /**
     * Shares the store_FreePlane event name with logStoreFreePlane, but the caller picks the
     * value.
     */
    public void logStoreFreePlaneCount(int action, int value) {
        this.logEvent("store_FreePlane", action, value);
    }

    public void logFreeBattles(int action) {
        this.logEvent("free_battles", action, this.getMaxUnlockPlaneId());
    }

    public void logFreeSpace(int action) {
        // Passes the cached count back through logFreeSpaceWithCount, which stores the same number
        // again, so this call leaves the cache unchanged.
        this.logFreeSpaceWithCount(action, this.freeSpaceCount);
    }

    public void logFreeSpaceWithCount(int action, int count) {
        this.logEvent("free_space", action, count);
        // The cache is written after sending, so the next logFreeSpace repeats exactly this count.
        this.freeSpaceCount = count;
    }

    public void logFreeUpgradePlane(int action) {
        this.logEvent("BuyPlane_FreeUpgrade", action, this.getMaxUnlockPlaneId());
    }

    public void logFreeGold(int action) {
        this.logEvent("gold_lack", action, this.getMaxUnlockPlaneId());
    }

    public void logLevelRewardDouble(int action) {
        this.logEvent("level_reward_double", action, this.player.getClampedLevel());
    }

    public void logRandomBuff(int action) {
        this.logRandomBuffValue(action, this.buffLevel);
    }

    /**
     * Both caches are written before logging, so the sent value and later logRandomBuff calls
     * agree: buffIndex 2 with doubled true stores 3 and sends 20 + 3 = 23.
     */
    public void setRandomBuff(int action, int buffIndex, boolean doubled) {
        this.buffDoubled = doubled;
        // Stored one-based: buffIndex = 0 is kept as 1.
        this.buffLevel = buffIndex + 1;
        this.logRandomBuffValue(action, this.buffLevel);
    }

    public void logRandomBuffValue(int action, int level) {
        // Reads the cached buffDoubled flag but never stores level, so a direct call does not
        // change what logRandomBuff sends next; level 3 goes out as 13 plain or 23 doubled.
        this.logEvent("random_BUFF", action, this.buffDoubled ? 20 + level : 10 + level);
    }

    public void logBossDoubleReward(int action, int value) {
        // Stored before sending so logBossDoubleRewardStored can later repeat this value.
        this.bossReward = value;
        this.logEvent("boss_double_reward", action, this.bossReward);
    }

    public void logBossDoubleRewardStored(int action) {
        this.logEvent("boss_double_reward", action, this.bossReward);
    }

    public void logResurrection(int action) {
        // Sends the clamped level plus one, so a clamped level of 4 is reported as 5.
        this.logEvent("resurrection", action, this.player.getClampedLevel() + 1);
    }

    public void logSpecialFighter(int action) {
        this.logEvent("special_fighter", action, this.player.getClampedLevel());
    }

    /**
     * Reads through the player captured at construction.
     */
    private int getMaxUnlockPlaneId() {

        return player.gameData.maxUnlockPlaneId;
    }

    public void logMainHall() {
        this.logEvent("MainHall", 0, this.getMaxUnlockPlaneId());
    }

    public void logDuration(int seconds) {

        // The duration goes in the action position and the plane id in the value position.
        this.logEvent("duration", seconds, this.getMaxUnlockPlaneId());
    }

    public void logDiamondSpend(String spendType) {
        int value = 0;
        // Known spend labels map to fixed codes sent in the action position, with the clamped
        // level as value; any other label sends 0, and a null label makes the string switch throw
        // NullPointerException.
        switch (spendType){
            case "buy_offlineReward":
                value = 9;
                break;
            case "maxPlane-1":
                value = 1;
                break;
            case "maxPlane-2":
                value = 2;
                break;
            case "buy_speedBuff":
                value = 3;
                break;
            case "buy_freeGold":
                value = 4;
                break;
            case "buy_freeLimit":
                value = 5;
                break;
            case "buy_freePark":
                value = 6;
                break;
            case "buy_freeUpgradePlane":
                value = 7;
                break;
            case "buy_randomBuff":
                value = 8;
                break;
            case "buy_bossResurrection":
                value = 10;
                break;
            default:
                value = 0;
                break;
        }
        this.logEvent("diamond_spend", value, this.player.getClampedLevel());
    }

    public void logLevelUp(boolean skipLevelUpTime) {

        // Collects sixteen named counters into one map sent as a single g_level_up event, which
        // skips logEvent and its debug line.
        ObjectMap<String, Integer> map = new ObjectMap<>();
        int level = this.player.getClampedLevel();
        int g_game_time = this.player.timeManager.getPlaySeconds();
        // With skipLevelUpTime, the time is 0. Otherwise it is the game time elapsed since
        // gameData.m_lvUpTime.
        int g_levelup_time = skipLevelUpTime ? 0 : this.player.timeManager.getPlaySeconds() - this.player.gameData.m_lvUpTime;
        int g_ad_rewards_all = this.player.adManager.getTotalVideoFinishCount();
        int g_merge_all = this.player.gameData.mergeCount;
        int maxPlaneId = this.getMaxUnlockPlaneId();
        // The ad manager is queried with each VideoPointType's ordinal, so the key it gets depends
        // on that enum's declaration order; slot 9 reads BossResurrection and slot 10
        // BossDoubleReward.
        int g_ad_rewards_1 = this.player.adManager.getAdPlayCount(TagHelper.VideoPointType.SpeedBuffVideo.ordinal());
        int g_ad_rewards_2 = this.player.adManager.getAdPlayCount(TagHelper.VideoPointType.FreePlaneVideo.ordinal());
        int g_ad_rewards_3 = this.player.adManager.getAdPlayCount(TagHelper.VideoPointType.FreeLimitVideo.ordinal());
        int g_ad_rewards_4 = this.player.adManager.getAdPlayCount(TagHelper.VideoPointType.FreeParkVideo.ordinal());
        int g_ad_rewards_5 = this.player.adManager.getAdPlayCount(TagHelper.VideoPointType.FreeUpgradePlaneVideo.ordinal());
        int g_ad_rewards_6 = this.player.adManager.getAdPlayCount(TagHelper.VideoPointType.FreeGoldVideo.ordinal());
        int g_ad_rewards_7 = this.player.adManager.getAdPlayCount(TagHelper.VideoPointType.DoubleLevelUpRewardVideo.ordinal());
        int g_ad_rewards_8 = this.player.adManager.getAdPlayCount(TagHelper.VideoPointType.BuffBoxVideo.ordinal());
        int g_ad_rewards_9 = this.player.adManager.getAdPlayCount(TagHelper.VideoPointType.BossResurrection.ordinal());
        int g_ad_rewards_10 = this.player.adManager.getAdPlayCount(TagHelper.VideoPointType.BossDoubleReward.ordinal());

        map.put("g_level",level); //当前等级
        map.put("g_game_time",g_game_time); //总游戏时长
        map.put("g_levelup_time",g_levelup_time); //升级耗时
        map.put("g_ad_rewards_all",g_ad_rewards_all); //累计广告领取
        map.put("g_merge_all",g_merge_all); //累计合成
        map.put("g_maxlv",maxPlaneId); //最大等级飞机

        map.put("g_ad_rewards_1",g_ad_rewards_1); //速度提升广告领取数
        map.put("g_ad_rewards_2",g_ad_rewards_2); //飞机领取广告领取数
        map.put("g_ad_rewards_3",g_ad_rewards_3); //免费战斗广告领取数
        map.put("g_ad_rewards_4",g_ad_rewards_4); //免费停机位广告领取数
        map.put("g_ad_rewards_5",g_ad_rewards_5); //免费升级飞机广告领取数
        map.put("g_ad_rewards_6",g_ad_rewards_6); //免费金币广告领取数
        map.put("g_ad_rewards_7",g_ad_rewards_7); //免费升级奖励加倍广告领取数
        map.put("g_ad_rewards_8",g_ad_rewards_8); //免费Buff宝箱广告领取数
        map.put("g_ad_rewards_9",g_ad_rewards_9); //boss 复活广告领取数
        map.put("g_ad_rewards_10",g_ad_rewards_10); //boss 2倍奖励广告领取数


        game.sdk.logEventParams("g_level_up",map);
    }

    public void logLevelUpDefault() {
        // Measures the level-up time from gameData.m_lvUpTime rather than sending 0.
        this.logLevelUp(false);
    }

    public void recordEvent(String eventType, int param1, int param2) {
        // Public entry to the package-private logEvent for callers in other packages.
        logEvent(eventType,param1,param2);
    }
}
