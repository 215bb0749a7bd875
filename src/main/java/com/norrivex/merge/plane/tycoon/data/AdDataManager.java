/*
 * Tracks ad state for one player and persists it as JSON in preferences. The saved state covers
 * per-type play counts, per-ad-point cooldowns in seconds, a shared popup cooldown, daily free
 * plane and free gold allowances, the card show time and a video finish total. load must run
 * before save, because only load opens the preferences. Mutators mark the data dirty, and
 * update(delta) writes it at most once per ten-second window, or on the next update after
 * setDirty(true). onSecondTick counts cooldowns down, onNewDay restores daily allowances, and the
 * allowShow methods combine cooldowns, allowances, player level and guide state to decide whether
 * an ad point may be offered.
 */
package com.norrivex.merge.plane.tycoon.data;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.ObjectMap;
import com.ui.DebugLog;
import com.norrivex.merge.plane.tycoon.GameEvent;
import com.norrivex.merge.plane.tycoon.PlaneGame;
import com.norrivex.merge.plane.tycoon.IMeta;
import com.norrivex.merge.plane.tycoon.Player;
import com.norrivex.merge.plane.tycoon.TagHelper;

public class AdDataManager implements IMeta {
    private final String TAG = "AdDataManager";
    /**
     * Game instance whose valueConfig supplies every cooldown, split time, level gate and show
     * probability used below.
     */
    private PlaneGame m_mainStage;
    Preferences m_prefs;   //文件

    Player m_player;
    AdData m_data;

    /**
     * Seconds left before a dirty state may be saved; it keeps running below zero while nothing is
     * dirty, so a change made after the window has run out is saved on the next update.
     */
    private float m_saveInterval = 10;  //保存时间
    private boolean m_isDirty = false;

    public AdDataManager(Player player){
        m_player = player;
        m_data = new AdData();
        // Read only once here, so player.game must be set before this manager is built.
        m_mainStage =m_player.game;
    }

    /**
     * Opens the "AdData" preferences and restores the saved record; when parsing yields null this
     * counts as a first run, seeding cooldowns from config and filling both daily allowances and
     * the popup cooldown.
     */
    public void load()
    {
        m_prefs = Gdx.app.getPreferences("AdData");
        String jsonString = m_prefs.getString("data");
        AdData data = m_json.fromJson(AdData.class, jsonString);
        if (data != null){
            m_data = data;
        }
        else {    //第一次进入
            // 初始化各个广告位的CD时间信息
             initCdList();
            //初次登录，完全初始化所有
            resetFreePlaneTime();
            resetFreeGoldTime();
            resetLeftPopSplitTime();
        }
    }

    Json m_json = new Json();
    /**
     * Writes the whole record as one JSON string and flushes it; m_prefs is only set by load, so
     * calling this before load fails.
     */
    public void save()
    {
        String jsonString = m_json.toJson(m_data);
        m_prefs.putString("data", jsonString);
        m_prefs.flush();
        m_isDirty = false;
    }

    public void setDirty() {
        setDirty(false);
    }
    /**
     * An immediate request zeroes the timer so the next update saves; the no-argument form leaves
     * the current window running.
     */
    public void setDirty(boolean immediate) {
        if (immediate) m_saveInterval = 0;
        m_isDirty = true;
    }

    public static class AdData implements IMeta {
        /**
         * Keyed by the decimal string of an ad type number, e.g. type 3 is stored under "3".
         */
        public ObjectMap<String, Integer> playCount =new ObjectMap<>(); //total play count for each type now
        public int leftPopSplitTime; //整型---全屏弹窗的剩余CD

        public int leftFreePlaneTime;   //免费送飞机剩余次数
        public int leftFreeGoldTime;

        public long cardShowTime;   //unix 时间戳
        public int totalVideoFinishCount;   //积累看完视频的总数，int
        /**
         * Remaining cooldown in seconds for each ad point, keyed by the decimal string of its
         * VideoPointType ordinal.
         */
        public ObjectMap<String,Integer> adsCdMap=new ObjectMap<>();

    }
    /**
     * Adds num to the stored count, starting from 0 when absent, then asks for an immediate save;
     * e.g. {"2"=4} with addPlayCount(2, 1) becomes {"2"=5}.
     */
    public void addPlayCount(int type, int num){
        String key = String.valueOf(type);
        int old = 0;
        if(m_data.playCount.containsKey(key)){
            old = m_data.playCount.get(key);
        }
        m_data.playCount.put(key, old + num);
        setDirty(true);
    }
    public int getAdPlayCount(int type){
        String key = String.valueOf(type);
        if(m_data.playCount.containsKey(key)) {
            return m_data.playCount.get(key);
        }
        return 0;
    }
    /*–----------CD---------*/
    public void initCdList(){
        // Seeds all five ad points and replaces any earlier values: the two video points start at
        // their cooling time, the three native points at their split time.
        int funPlane =  TagHelper.VideoPointType.FreePlaneVideo.ordinal();  //免费送飞机
        m_data.adsCdMap.put(String.valueOf(funPlane),m_mainStage.valueConfig.freePlane.getCoolingTime());
        int funUpdateType = TagHelper.VideoPointType.FreeUpgradePlaneVideo.ordinal();  //免费升级飞机
        m_data.adsCdMap.put(String.valueOf(funUpdateType), m_mainStage.valueConfig.freeUpgradePlane.getCoolingTime());
        int funUnlockType = TagHelper.VideoPointType.UnlockNewPlaneNative.ordinal();  //解锁新飞机
        m_data.adsCdMap.put(String.valueOf(funUnlockType), m_mainStage.valueConfig.unlockNewPlane.getSplit_time());
        int funLevelUpType = TagHelper.VideoPointType.PlayerLevelUpNative.ordinal();  //玩家升级
        m_data.adsCdMap.put(String.valueOf(funLevelUpType), m_mainStage.valueConfig.levelUp.getSplit_time());
        int funBackType = TagHelper.VideoPointType.BackMainSceneNative.ordinal();  //返回主界面
        m_data.adsCdMap.put(String.valueOf(funBackType), m_mainStage.valueConfig.backMainScene.getSplit_time());
    }

    // CD
    public int getAdCD(String key){
       // A non-numeric key throws NumberFormatException here. A stored key returns its value. A
       // missing key is seeded from config by the same mapping as initCdList, but this call still
       // returns 0, so the seeded cooldown only shows from the next call. Keys outside the five
       // known points stay absent and always give 0.
       int pointId =Integer.valueOf(key);
        if(m_data.adsCdMap.containsKey(key)) {
            return m_data.adsCdMap.get(key);
        } else{
            //初始化
            int funPlane =  TagHelper.VideoPointType.FreePlaneVideo.ordinal();  //免费送飞机
            int funUpdateType = TagHelper.VideoPointType.FreeUpgradePlaneVideo.ordinal();  //免费升级飞机
            int funUnlockType = TagHelper.VideoPointType.UnlockNewPlaneNative.ordinal();  //解锁新飞机
            int funLevelUpType = TagHelper.VideoPointType.PlayerLevelUpNative.ordinal();  //玩家升级
            int funBackType = TagHelper.VideoPointType.BackMainSceneNative.ordinal();  //返回主界面
            if(pointId==funPlane){
                m_data.adsCdMap.put(key,m_mainStage.valueConfig.freePlane.getCoolingTime());
            }else if(pointId==funUpdateType){
                m_data.adsCdMap.put(key, m_mainStage.valueConfig.freeUpgradePlane.getCoolingTime());
            }else if(pointId==funUnlockType){
                m_data.adsCdMap.put(key, m_mainStage.valueConfig.unlockNewPlane.getSplit_time());
            }else if(pointId==funLevelUpType){
                m_data.adsCdMap.put(key, m_mainStage.valueConfig.levelUp.getSplit_time());
            }else if(pointId==funBackType){
                m_data.adsCdMap.put(key, m_mainStage.valueConfig.backMainScene.getSplit_time());
            }
        }
        return 0;
    }

    public int getLeftPopSplitTime(){
        return m_data.leftPopSplitTime;
    }
    public void resetLeftPopSplitTime() {
        // Restarts the shared popup cooldown from the total control setting; onSecondTick then
        // counts it down by one per second until it reaches 0.
        m_data.leftPopSplitTime = m_mainStage.valueConfig.totalControl.getAllPopSplitTime();
        setDirty(true);
    }

    /*–----------免费剩余次数---------*/
    public int getLeftFreePlaneTime() {
        return m_data.leftFreePlaneTime;
    }

    public int getLeftFreeGoldTime() {
        return m_data.leftFreeGoldTime;
    }

    /*–----------重置次数 每日/->重置每日次数---------*/
    public void resetFreePlaneTime(){
        // Daily allowances come from the player's constant meta, not valueConfig; these resets
        // only mark dirty, so the write waits for the normal save window unless the caller saves.
        m_data.leftFreePlaneTime = m_player.metaData.constantMeta.freePlaneDailyTime;;
        m_isDirty = true;
    }
    public void resetFreeGoldTime(){
        DebugLog.log("sss", "resetFreeGoldTime");
        m_data.leftFreeGoldTime = m_player.metaData.constantMeta.freeGoldDailyTime;;
        m_isDirty = true;
    }

    /*减次数*/
    public void costFreePlaneTime(){
        // There is no floor: at 0 this becomes -1, and allowShowFreePlaneAd treats any value at or
        // below 0 as used up.
        m_data.leftFreePlaneTime--;
        m_isDirty = true;
        DebugLog.log( TAG,"剩余免费飞机次数", m_data.leftFreePlaneTime);
    }

    public void costFreeGoldTime(){
        m_data.leftFreeGoldTime--;
        m_isDirty = true;
        DebugLog.log( TAG,"剩余免费金币次数", m_data.leftFreeGoldTime);
    }

    /* 每秒调用一次*/
    public void onSecondTick() {
        /* 全屏弹窗剩余CD不为0*/
        if(m_data.leftPopSplitTime > 0){
            // Decremented only while positive, so the popup cooldown stops at 0 and causes no
            // further writes.
            m_data.leftPopSplitTime -= 1;
            m_isDirty = true;
        }
        //管理广告位cd
        updateAdsCd();
    }

    //表示新的一天
    public void onNewDay() {
        // Both daily allowances are restored, then the player is asked to save what is dirty
        // instead of waiting for the timer.
        resetFreePlaneTime();
        resetFreeGoldTime();
        m_player.saveIfDirty();
        DebugLog.log(TAG, "onNewDay");
    }

    public void update(float delta) {
        // E.g. dirty with 10 s left and 0.5 s frames: the twentieth call brings the timer to 0,
        // saves and restarts the window at 10.
        m_saveInterval -= delta;
        if (m_isDirty && m_saveInterval <= 0) {
            m_saveInterval = 10;
            save();
        }
    }
//卡片
    public void openCardAd() {
        // Stored in whole Unix seconds, not milliseconds.
        m_data.cardShowTime = System.currentTimeMillis() / 1000;
        m_isDirty = true;
    }
    public long getCardShowTime() {
        return m_data.cardShowTime;
    }

    //看完视频后增加完成数
    public void addTotalVideoFinishCount(int count){
        m_data.totalVideoFinishCount+=count;
        setDirty(true);
    }
    public int getTotalVideoFinishCount() {
        return m_data.totalVideoFinishCount;
    }

    /** test*/
    public void resetAllCd_Test(){
        // Clears the popup cooldown, the card time and every ad point cooldown, posts the free
        // plane event so listeners refresh, then saves on the next update.
        m_data.leftPopSplitTime = 0;
        m_data.cardShowTime = 0;
        for(ObjectMap.Entry<String,Integer> entry : m_data.adsCdMap){
            m_data.adsCdMap.put(entry.key,0);
        }
        m_player.eventBus.post(GameEvent.adsCd_changed_freePlane);
        setDirty(true);
    }

    private void updateAdsCd(){
       // Each stored point with a positive cooldown loses one second per call. The free plane
       // point only counts while the player has started, and it posts its event on the tick that
       // reaches 0; e.g. 2 → 1 → 0 fires once, on the second tick. Other points count down without
       // events.
       for(ObjectMap.Entry<String,Integer> entry : m_data.adsCdMap){
           if(getAdCD(entry.key)>0){
               if(String.valueOf(TagHelper.VideoPointType.FreePlaneVideo.ordinal()).equals(entry.key)){
                   if(m_player.hasStarted){
                       entry.value--;
                       m_data.adsCdMap.put(entry.key,entry.value);
                       if(getAdCD(entry.key)<=0){
                           //如果是免费载人飞机 派发事件
                           m_player.eventBus.post(GameEvent.adsCd_changed_freePlane);
                       }
                   }
               }else{
                   entry.value--;
                   m_data.adsCdMap.put(entry.key,entry.value);
               }

           }
       }
        // Marked dirty on every call, even when no cooldown changed, so a save follows each window
        // while ticks run.
        m_isDirty = true;
    }

    /**重置cd*/
    public   void resetAdsCd(TagHelper.VideoPointType point){

        // Each of the five points is restored to its configured value, and only the free plane
        // reset posts an event; any other point leaves the map unchanged but still marks dirty.
        String key = String.valueOf(point.ordinal());
        switch (point){
            case FreePlaneVideo -> {
                m_data.adsCdMap.put(key,m_mainStage.valueConfig.freePlane.getCoolingTime());
                //如果是免费载人飞机 派发事件
                m_player.eventBus.post(GameEvent.adsCd_changed_freePlane);
            }
            case FreeUpgradePlaneVideo -> {
                m_data.adsCdMap.put(key,m_mainStage.valueConfig.freeUpgradePlane.getCoolingTime());
            }
            case PlayerLevelUpNative -> {
                m_data.adsCdMap.put(key,m_mainStage.valueConfig.levelUp.getSplit_time());
            }
            case UnlockNewPlaneNative -> {
                m_data.adsCdMap.put(key,m_mainStage.valueConfig.unlockNewPlane.getSplit_time());
            }
            case BackMainSceneNative -> {
                m_data.adsCdMap.put(key,m_mainStage.valueConfig.backMainScene.getSplit_time());
            }
        }
        m_isDirty = true;
    }

    //表示当前广告是否在CD中
    public boolean isAdCding(TagHelper.VideoPointType type){
        int pointId = type.ordinal();
        // Relies on the lazy seeding in getAdCD, so a point missing from the map reads as not
        // cooling on its first check.
        if(getAdCD(String.valueOf(pointId))>0){
                DebugLog.log(TAG, "该广告位正在冷却中", type,getAdCD(String.valueOf(pointId)));
            return true;
        }
        return false;
    }
    // 是否能看免费送飞机视频
    public boolean allowShowFreePlaneAd(){
        // Checks run in this order: cooldown, daily allowance, level above 2, then at level 3 the
        // guide's speed flag must be set; e.g. level 3 with speed false returns false.
        if (isAdCding(TagHelper.VideoPointType.FreePlaneVideo))
            return false;
        //表示用户当日状态
        if(m_data.leftFreePlaneTime<=0) {
            DebugLog.log(TAG, new Object[]{"免费飞机 每日次数：" + m_data.leftFreePlaneTime+"<= 0"});
            return false;
        }
        if (m_player.getClampedLevel()<=2)
            return false;

        //true 表示当前是引导过程
        if (!m_player.gameData.guideData.speed &&  m_player.getClampedLevel()<=3)
            return false;

        return true;
    }

    //免费金币
    public boolean allowShowFreeGoldAd(){
        if (m_player.adManager.getLeftFreeGoldTime()<=0)
            return false;
        // random(99) yields 0..99 inclusive, and a roll at or above the configured value returns
        // false. For example, 30 shows on 30 of 100 outcomes. A roll is taken on every call that
        // gets this far.
        if (MathUtils.random(99)>=m_mainStage.valueConfig.freeGold.getShow_probability())
            return false;
        if (m_player.getClampedLevel()<m_mainStage.valueConfig.freeGold.getAccount_level())
            return false;
        // The shared popup cooldown blocks this ad, as it does the park and upgrade ads, but not
        // the free plane or free limit ads.
        if (getLeftPopSplitTime()>0){
            DebugLog.log( TAG, "公共弹窗CD："+getLeftPopSplitTime() + ">0");
            return false;
        }
        if (m_player.getClampedLevel()<=2)
            return false;

        //true 表示当前是引导过程
        if (!m_player.gameData.guideData.speed &&  m_player.getClampedLevel()<=3)
            return false;

        return true;
    }

    //免费上阵
    public boolean allowShowFreeLimitAd(){
        // Offered only while the player's limit count is below maxLimitCount; no cooldown or popup
        // check applies to this point.
        if (m_player.gameData.totalLimitCount>=m_player.maxLimitCount)
            return false;
        if (m_player.getClampedLevel()<m_mainStage.valueConfig.freeLimit.getAccount_level()){
            DebugLog.log(TAG, "免费上阵数 maxPlaneId:"+m_player.getClampedLevel(), "<"+m_mainStage.valueConfig.freeLimit.getAccount_level());
            return false;
        }
        if (m_player.getClampedLevel()<=2)
            return false;

        //true 表示当前是引导过程
        if (!m_player.gameData.guideData.speed &&  m_player.getClampedLevel()<=3)
            return false;

        return true;
    }
    public boolean allowShowFreeParkAd(){
        // With the park at its most slots, this ad is never offered.
        if (m_player.parkManager.getParkCapacity()>=m_player.maxParkCount)
            return false;
        if (m_player.parkManager.isParkFull())
            return false;

        // Uses the passive account level from freePark config, not the account level the other
        // points check.
        if (m_player.getClampedLevel()<m_mainStage.valueConfig.freePark.getPassive_account_level()){
            DebugLog.log(TAG, "免费停机坪 getLevel:"+m_player.getClampedLevel(), "<"+m_mainStage.valueConfig.freePark.getPassive_account_level());
            return false;
        }
        if (getLeftPopSplitTime()>0){
            DebugLog.log( TAG, "公共弹窗CD："+getLeftPopSplitTime() + ">0");
            return false;
        }
        if (m_player.getClampedLevel()<=2)
            return false;

        //true 表示当前是引导过程
        if (!m_player.gameData.guideData.speed &&  m_player.getClampedLevel()<=3)
            return false;

        return true;
    }

    //升级飞机
    public boolean allowShowFreeUpgradePlaneAd(){
        // The level gate runs before the cooldown check, so a player below the gate gets only the
        // level log, never the cooldown log.
        if (m_player.getClampedLevel()<m_mainStage.valueConfig.freeUpgradePlane.getAccount_level()) {
            DebugLog.log(TAG, "免费升级飞机 m_player.getLevel():" + m_player.getClampedLevel(), "<" + m_mainStage.valueConfig.freeUpgradePlane.getAccount_level());
            return false;
        }
        if (isAdCding(TagHelper.VideoPointType.FreeUpgradePlaneVideo))
            return false;
        if (getLeftPopSplitTime()>0){
            DebugLog.log( TAG, "公共弹窗CD："+getLeftPopSplitTime() + ">0");
            return false;
        }
        if (m_player.getClampedLevel()<=2)
            return false;

        //true 表示当前是引导过程
        if (!m_player.gameData.guideData.speed &&  m_player.getClampedLevel()<=3)
            return false;

        return true;
    }

}
