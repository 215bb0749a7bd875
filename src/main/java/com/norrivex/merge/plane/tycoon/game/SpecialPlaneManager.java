/*
 * Keeps a progress record for each plane whose meta has planeType 2, keyed by the plane id as a
 * decimal string in the player's saved specialDataMap. loadData caches the metadata and that map,
 * then makes sure every such plane has a record, so the lookup and update methods depend on it
 * having run. Each record counts views toward an unlock threshold taken from valueConfig and
 * tracks the unlocked, fighting and obtained state and a duration. Every method that changes
 * records ends in requestRefresh, which marks the player dirty and saves.
 */
package com.norrivex.merge.plane.tycoon.game;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.ui.DebugLog;
import com.norrivex.merge.plane.tycoon.PlaneGame;
import com.norrivex.merge.plane.tycoon.GameEvent;
import com.norrivex.merge.plane.tycoon.JsonMeta;
import com.norrivex.merge.plane.tycoon.Player;

import java.util.Iterator;

public class SpecialPlaneManager {

    private Player player;
    private PlaneGame app;
    /**
     * After loadData this is the same map object as player.gameData.specialDataMap, so changes
     * made here go straight into the saved data.
     */
    private ObjectMap<String, Player.SpecialPlaneData> specialDataMap;

    private JsonMeta meta;
    /**
     * Holds the record that isSpecialPlaneEnabled most recently looked up.
     */
    private Player.SpecialPlaneData specialPlane;
    private Array<Player.SpecialPlaneData> specialPlanes;
    private Player.GameData gameData;

    public SpecialPlaneManager(Player player) {
        this.player = player;
        this.specialPlanes = new Array<>();
        // Read once here, so player.game must already be set when the manager is built.
        this.app = this.player.game;
    }

    /**
     * 加载数据
     */
    public void loadData(){
        this.meta = player.metaData;
        this.specialDataMap = player.gameData.specialDataMap;
        this.gameData = player.gameData;
        initSpecialPlanes();
    }

    public void initSpecialPlanes() {
        IntMap.Entries<JsonMeta.PlaneMeta> entries = meta.planeMetas.entries();
        for (IntMap.Entry<JsonMeta.PlaneMeta> entry : entries) {
            if(entry == null || entry.value == null) continue;
            // Only metas with planeType 2 get a record; all other planes are ignored.
            if (entry.value.planeType == 2) {
                String key = String.valueOf(entry.key);
                Player.SpecialPlaneData savedData = gameData.specialDataMap.get(key);
                // A saved record is put back unchanged and a missing one gets a fresh default, so
                // calling this again never resets progress.
                if(gameData.specialDataMap.containsKey(key)){
                    specialDataMap.put(key, savedData);
                }else{
                    Player.SpecialPlaneData specialPlaneData = new Player.SpecialPlaneData();
                    specialDataMap.put(key, specialPlaneData);
                }
            }
        }
    }

    public Player.SpecialPlaneData getSpecialPlane(int id){
        String key = String.valueOf(id);
        Player.SpecialPlaneData specialPlaneData = specialDataMap.get(key);
        return specialPlaneData;
    }

    public int getMaxOpenCount(int id){
        String key = String.valueOf(id);
        Player.SpecialPlaneData specialPlaneData = specialDataMap.get(key);
        DebugLog.log("获得解锁次数",specialPlaneData,app.valueConfig.specialPlane.getUnlock_views());
        if(specialPlaneData!=null){
            DebugLog.log("获得解锁次数2",specialPlaneData.currentCount);
        }
        // Before the first view the current config value is used. After it, the maxOpenCount
        // captured on that view is used, so later config changes do not move this plane's
        // threshold.
        if(specialPlaneData != null && specialPlaneData.currentCount > 0){
            return specialPlaneData.maxOpenCount;
        }else {
            return app.valueConfig.specialPlane.getUnlock_views();
        }
    }

    public boolean isSpecialPlaneEnabled(){
        specialPlane = getSpecialPlane(10001);
        boolean enabled = app.valueConfig.specialPlane.isEnabled();
        // Returns true when the config enables the feature, or when it is disabled but plane 10001
        // already has at least one view.
        if(specialPlane != null && !enabled && specialPlane.currentCount > 0) return true;
        if(enabled == true) return true;
        return false;
    }

    public void recordPlaneView(int id){
        Player.SpecialPlaneData specialPlaneData = getSpecialPlane(id);
        // The id must have a record (a planeType 2 plane, after loadData), since the result is
        // used with no null check. Each view adds 60 to duration.
        specialPlaneData.currentCount+=1;
        specialPlaneData.duration+=60;
        specialPlaneData.isUnlock=true;
        specialPlaneData.isFighting=true;
        if(specialPlaneData.currentCount==1) specialPlaneData.maxOpenCount = app.valueConfig.specialPlane.getUnlock_views();
        // With unlock_views at 3, the third call makes currentCount 3, which is at least 3, so
        // isObtained is set.
        if(specialPlaneData.currentCount >= getMaxOpenCount(id)){
            specialPlaneData.isObtained=true;
        }
        requestRefresh();
    }

    public void stopPlaneFighting(int id){
        Player.SpecialPlaneData specialPlaneData = getSpecialPlane(id);
        specialPlaneData.isFighting=false;
        // Stopping clears the duration and obtained flag but keeps currentCount and isUnlock, so
        // view progress is kept.
        specialPlaneData.duration = 0;
        specialPlaneData.isObtained=false;
        requestRefresh();
    }

    public void markPlaneObtained(int id){
        Player.SpecialPlaneData specialPlaneData = getSpecialPlane(id);
        specialPlaneData.isObtained=true;
        specialPlaneData.duration=0;
        specialPlaneData.isFighting=true;
        requestRefresh();
    }

    public void resetAllPlanes(){
        if(specialDataMap==null) return;
        Iterator<ObjectMap.Entry<String, Player.SpecialPlaneData>> iterator = specialDataMap.iterator();
        while(iterator.hasNext()){
            ObjectMap.Entry<String, Player.SpecialPlaneData> entry = iterator.next();
            if(entry == null || entry.value == null) continue;
            entry.value.duration = 0;
            entry.value.isObtained = false;
            entry.value.currentCount = 0;
            entry.value.isUnlock = false;
            entry.value.isFighting = false;
            // One event is posted per plane, with the id parsed back from its key. Keys are built
            // from int ids, so the parse succeeds.
            player.eventBus.post(GameEvent.SpeciaPlane_time_changed, Integer.valueOf(entry.key));
        }
        requestRefresh();
    }

    public void requestRefresh(){
        // Each change is saved right away rather than batched.
        player.dirty = true;
        player.saveIfDirty();
    }
}
