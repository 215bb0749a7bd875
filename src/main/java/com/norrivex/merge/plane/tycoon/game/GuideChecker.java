/*
 * Decides whether each guide prompt may be shown: park, fighting, merge, one-key, buy and speed.
 * It combines public flags that callers set (tutorial lock, busy, paused, disabled) with player
 * state, guide cooldowns and feature-unlock strings from stage metadata. loadData must run after
 * construction and before any check that reads meta or guideData, because those references stay
 * null until then. Feature unlocks are found by scanning stage metas 1 through maxLevel for a
 * substring match on their openfun text.
 */
package com.norrivex.merge.plane.tycoon.game;

import com.ui.DebugLog;
import com.norrivex.merge.plane.tycoon.GameEvent;
import com.norrivex.merge.plane.tycoon.JsonMeta;
import com.norrivex.merge.plane.tycoon.Player;

/**
 * 引导状态检查器
 * 负责判断各种引导是否可以触发
 */
public class GuideChecker {

    // === 状态标志 ===

    public boolean isTutorialLocked;    // 教学锁定中
    public boolean isDisabled;          // 引导禁用
    public boolean isBusy;              // 忙碌状态
    /**
     * Read only by canGuideSpeed; once it is true the speed guide is never offered.
     */
    public boolean isSpeedChecked;      // 加速引导已检查过
    public boolean isPaused;            // 引导暂停
    public boolean speedGuideShown;     // 停机坪层的指引正在显示
    public boolean mergeGuideShown;
    public boolean moveGuideShown;
    public boolean oneKeyGuideShown;
    public boolean buyGuideShown;

    // === 外部依赖 ===
    private Player player;
    private JsonMeta meta;
    private Player.GuideData guideData;
    private Player.GameData gameData;
    private JsonMeta.StageMeta maxStageMeta;
    private int accountLevel;           // 账号等级

    public GuideChecker(Player player) {
        this.player = player;
    }

    /**
     * 加载数据
     */
    public void loadData(){
        // These are cached references, so loadData must run again if player.gameData or
        // player.metaData is replaced, or the checks will read the old objects.
        this.meta = player.metaData;
        this.guideData = player.gameData.guideData;
        this.gameData = player.gameData;
    }

    public boolean isPlaneUnlocked(){
        return guideData.isPlaneUnlock;
    }

    /**
     * 结束所有引导
     */
    public void completeGuide(){
        // Puts the guide data into its finished state: step 0, linkId 4, the speed guide marked
        // done and planes unlocked. The player is marked dirty and saved at once, so the result is
        // persisted.
        guideData.step = 0;
        guideData.linkId = 4;
        guideData.speed = true;
        guideData.isPlaneUnlock = true;
        player.dirty = true;
        player.saveIfDirty();
    }

    public boolean isStepFinished(int step){
        return guideData.finishIds.contains(step);
    }
    
    /**
     * 检查是否可以引导泊位上泊
     */
    public boolean canGuidePark(){
        // The checks return false at the first one that fails. The account level must reach both
        // the passive level and the guide level in freePark.
        if(player.isPaused) return false;
        
        // 总泊位数达到上限时停止引导
        if(player.gameData.totalParkCount >= player.maxParkCount) return false;
        
        // 被动泊位功能未启用时停止引导
        if(player.getClampedLevel() < player.game.valueConfig.freePark.getPassive_account_level()) return false;
        
        // 场上有泊机时不引导
        if(player.parkManager.countEmptySlots() != 0) return false;
        
        // 账号等级不够停止引导
        if(player.getClampedLevel() < player.game.valueConfig.freePark.getGuide_account_level()) return false;
        
        // 泊位免费上泊CD中不引导
        if(player.gameData.guideData.freeParkCd > 0) return false;
        
        // 其他引导CD中不引导
        if(player.gameData.guideData.publicCd > 0) return false;
        
        // 教学锁定不引导
        if(isTutorialLocked) return false;
        if(isBusy) return false;
        if(isPaused) return false;
        if(isDisabled) return false;
        
        return true;
    }

    /**
     * Caches the clamped level and the max stage meta. Each event is dispatched at most once,
     * after the loop, when any stage up to the max one opens a listed feature.
     */
    public void refreshOpenFunStages(){
        accountLevel = player.getClampedLevel();
        int maxLevel = player.gameData.maxLevel;
        maxStageMeta = meta.stageMetas.get(maxLevel);
        boolean refresh = false;
        //遍历返回查看功能开起
        for (int i=1;i<=maxLevel;i++){
            JsonMeta.StageMeta stageMeta=meta.stageMetas.get(i);
            if(stageMeta == null || stageMeta.openfun == null) continue;
            String openfun = stageMeta.openfun;
            if(openfun == null) return;
            // Substring match: a stage whose openfun is "shop,speed" sets refresh, and the two
            // events are then posted once, however many stages match.
            if(openfun.contains("oneKeyBtn") ||openfun.contains("speed") || openfun.contains("recycle") || openfun.contains("setting") || openfun.contains("shop") || openfun.contains("parkingPlus")) refresh = true;
        }
        if(refresh){
            player.eventBus.post(GameEvent.player_parkCount_changed);
            player.eventBus.post(GameEvent.guide_parkLayer_changed);
        }

    }

    /**
     * Returns true if any stage from 1 to maxLevel has openfun text containing the name. It scans
     * every stage without stopping early and logs each non-null openfun it sees.
     */
    public boolean hasOpenFun(String openFunName) {
        int maxLevel = player.gameData.maxLevel;
        boolean found=false;
        //获取到的是关卡数据，要遍历找到
        for (int i=1;i<=maxLevel;i++){
            JsonMeta.StageMeta stageMeta=meta.stageMetas.get(i);
            if(stageMeta == null || stageMeta.openfun==null) continue;
            String s=stageMeta.openfun;
            DebugLog.log("openfun",s);
            if(s!=null&&s.contains(openFunName)){
                found=true;
            }
        }
        return found;
    }
    
    /**
     * 检查是否可以引导打飞机
     * @return 是否可以引导打飞机
     */
    public boolean canGuideFighting(){
        // This check uses player.isPaused and the busy and disabled flags, but not
        // isTutorialLocked or this class's own isPaused.
        if(player.isPaused) return false;
        if(hasUnguidedPlane()) return false;
        // Blocked when the fighting count equals totalLimitCount.
        if(player.parkManager.countFighting() == player.gameData.totalLimitCount) return false;
        if(player.parkManager.getRemainingCount() <= 0) return false;
        if(player.gameData.isHaveSpecial) return false;
        if(isBusy) return false;
        if(isDisabled) return false;
        if(player.gameData.guideData.fightingCd > 0) return false; //引导CD中不引导
        return true;
    }
    
    /**
     * 检查是否可以引导合并（停机坪上有两架可合并的飞机）
     */
    public boolean canGuideMerge(){
        if(player.isPaused) return false;
        if(isTutorialLocked) return false;
        if(isBusy) return false;
        if(isPaused) return false;
        if(isDisabled) return false;
        // Needs exactly two selectable slots; with three or none, it returns false.
        return player.parkManager.getSelectableSlots().size == 2;
    }

    /**
     * 检查是否可以引导一键升级
     * @return 是否可以引导一键升级
     */
    public boolean canGuideOneKey() {
        if(player.isPaused) return false;
        if(hasUnguidedPlane()) return false;
        if(isTutorialLocked) return false;
        if(isPaused) return false;
        if(isBusy) return false;
        if(isDisabled) return false;
        
        // 玩家等级检查
        if(player.getClampedLevel() < 2) return false;
        
        // 功能开启检查
        if(!hasOpenFun("oneKeyBtn")) return false;

        if(player.parkManager.countFighting() <= 0) return false;
        
        if(player.parkManager.isParkFull()) return false;
        
        if(player.gameData.guideData.oneKeyBuyCd > 0) return false; //引导CD中不引导
        
        return true;
    }
    
    /**
     * 检查是否可以引导购买泊位
     * @return 是否可以引导购买泊位
     */
    public boolean canGuideBuy() {
        if(player.isPaused) return false;
        if(hasUnguidedPlane()) return false;
        if(isTutorialLocked) return false;
        if(isPaused) return false;
        if(isBusy) return false;
        if(isDisabled) return false;

        int remain = player.parkManager.getRemainingCount();
        int max =player.parkManager.countFighting();
        // Passes when the remaining count is at least the fighting count. For example, remaining 3
        // with 2 fighting gives true, and 0 with 0 also gives true.
        return remain >= max;
    }

    public boolean hasUnguidedPlane(){
        // True when a plane has been unlocked past the highest one guided; maxUnlockPlaneId 5 with
        // guideMaxPlane 4 gives true. This blocks the fighting, one-key, buy and speed guides, but
        // not the park or merge guides.
        return player.gameData.maxUnlockPlaneId > player.gameData.guideData.guideMaxPlane;
    }

    /**
     * 检查是否可以引导加速功能
     * @return 是否可以引导加速功能
     */
    public boolean canGuideSpeed() {
        if(player.isPaused) return false;
        if(hasUnguidedPlane()) return false;
        // completeGuide sets this flag, so the speed guide stops once all guides are finished.
        if(player.gameData.guideData.speed) return false;
        
        // 检查是否有加速功能的开启
        if(!hasOpenFun("speed")) return false;
        
        // 加速引导已检查过则不引导
        return !isSpeedChecked;
    }
}
