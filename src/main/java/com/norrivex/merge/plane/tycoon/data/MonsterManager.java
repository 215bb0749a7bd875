/*
 * Keeps the monsters of the current level in the slot array of the saved MonsterData. It builds
 * each wave from the stage config, scales hit points by the stage coefficient and lays out spawn
 * points for the wave size. Damage from damageMonster lowers the slot's hp and the player's stage
 * hp. A kill pays gold and frees the slot through removeMonster, and when the last monster goes a
 * new wave spawns unless a level change or an ad is in progress. Listeners hear of each add,
 * removal and hit, and the player's event bus hears of count changes. loadData must run before any
 * spawn, lookup or damage, since it sets monsterData and jsonMeta.
 */
package com.norrivex.merge.plane.tycoon.data;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.ui.BigInt;
import com.ui.DebugLog;
import com.norrivex.merge.plane.tycoon.GameEvent;
import com.norrivex.merge.plane.tycoon.PlaneGame;
import com.norrivex.merge.plane.tycoon.JsonMeta;
import com.norrivex.merge.plane.tycoon.Player;

// ============================================================
// MonsterManager - 局内怪物数据管理器
// 管理当前关卡所有怪物的生命值等游戏数据
// ============================================================

public class MonsterManager {

    private final String tag = "MonsterManager";

    // 局内数据
    public MonsterData monsterData;

    // 当前存活怪物数量
    public int monsterCount;

    // 按怪物数量预设的生成坐标（基于 540 宽度）
    public float[][][] spawnPositions = {
            {{270f, 120f}},
            {{180f, 120f}, {360f, 120f}},
            {{135f, 120f}, {270f, 120f}, {405f, 120f}},
            {{200f, 100f}, {400f, 100f}, {130f, 160f}, {330f, 160f}},
            {{180f, 100f}, {360f, 100f}, {100f, 160f}, {270f, 160f}, {440f, 160f}},
    };

    // 通用数据
    private PlaneGame game;
    private Player player;
    private JsonMeta jsonMeta;
    private float screenWidth;

    // 监听器列表
    Array<MonsterListener> listeners;

    /**
     * The game width is read once here, so getSpawnPosition keeps this value after a resize, while
     * addMonster reads the width anew on each call.
     */
    public MonsterManager(Player player) {
        this.player = player;
        this.game = this.player.game;
        this.screenWidth = game.getWidth();
        listeners = new Array<>();
    }

    public void loadData() {
        monsterData = player.gameData.monsterData;
        jsonMeta = player.metaData;
    }

    public void addListener(MonsterListener listener) {
        // Registration is by identity and a listener already present is ignored, so each listener
        // is told once per event.
        for (MonsterListener registered : listeners) {
            if (registered == listener) {
                return;
            }
        }
        listeners.add(listener);
    }

    public void removeListener(MonsterListener listener) {
        // Removes only the first identical entry; an unknown listener leaves the list unchanged.
        for (int i = 0; i < listeners.size; i++) {
            if (listeners.get(i) == listener) {
                listeners.removeIndex(i);
                return;
            }
        }
    }

    public void spawnStageMonsters() {
        // Nothing spawns while the player is changing level or an ad is playing; removeMonster
        // checks the same two flags before calling this.
        if (player.levelChanged) {
            return;
        }
        if (player.adPlaying) {
            return;
        }
        // The wave comes from the config of the clamped current level; the count read from the
        // saved data is overwritten by restoreMonsters with the config size.
        IntMap<JsonMeta.StageMonsterConfig> stageMonsterConfigList = jsonMeta.stageMetas.get(player.getClampedLevel()).stageMonsterConfigList;
        monsterCount = monsterData.getMonsterCount();
        restoreMonsters(stageMonsterConfigList);
    }

    public void restoreMonsters(IntMap<JsonMeta.StageMonsterConfig> stageMonsterConfigList) {
        // The count must be set before the loop because getSpawnPosition picks its layout row from
        // it. The config map is read by keys 0 to size-1, so all those keys must be present, and
        // size must be 1 to 5 to match a row of spawnPositions.
        monsterCount = stageMonsterConfigList.size;
        DebugLog.log(tag, "setupOldMonsters");
        for (int i = 0; i < stageMonsterConfigList.size; i++) {
            JsonMeta.StageMonsterConfig config = stageMonsterConfigList.get(i);
            Vector2 appearPos = new Vector2(config.appearX, config.appearY);
            Vector2 spawnPos = getSpawnPosition(i);
            // Every monster starts at full stage-scaled hp, whatever hp the saved slot held
            // before.
            addMonster(i, config.monsterId, getScaledHp(config.monsterId), appearPos, spawnPos);
        }
    }

    public void clearMonsters() {
        DebugLog.log("removeAllMonsters");
        // Each slot is freed through removeMonster using the entry's configId, which addMonster
        // sets to the slot index, so listeners, saving and the wave-cleared check run once per
        // monster.
        for (int i = 0; i < monsterData.monsterDataList.length; i++) {
            MonsterData.MonsterDataEntry monster = monsterData.monsterDataList[i];
            if (monster != null) {
                removeMonster(monster.configId);
            }
        }
    }

    // 添加怪物数据
    public void addMonster(int index, int monsterId, BigInt hp, Vector2 appearPos, Vector2 spawnPos) {
        MonsterData.MonsterDataEntry monsterDataEntry = new MonsterData.MonsterDataEntry();
        monsterDataEntry.setMonsterId(monsterId);
        // configId holds the slot index, which clearMonsters later uses to find the slot again.
        monsterDataEntry.setConfigId(index);
        monsterDataEntry.setHp(hp);
        // An entry already in this slot is replaced without a removal notice.
        this.monsterData.monsterDataList[index] = monsterDataEntry;
        // 怪物数据的变动立即保存
        markChanged(true);
        // Starts as the unscaled position, so a zero or negative x reaches listeners as given.
        Vector2 scaledAppearPos = appearPos;
        for (int i = 0; i < listeners.size; i++) {
            // Only a positive x is scaled from the 540-wide layout, e.g. 270 on a 720-wide screen
            // becomes 360. spawnPos was already scaled by getSpawnPosition.
            if (appearPos.x > 0) {
                scaledAppearPos = new Vector2(appearPos.x * game.getWidth() / 540f, appearPos.y);
            }
            listeners.get(i).onMonsterAdded(index,monsterId, monsterDataEntry.hp, scaledAppearPos, spawnPos);
        }
        player.eventBus.post(GameEvent.monster_count_changed);
    }

    // 移除怪物数据
    public void removeMonster(int index) {
        // An empty slot returns early, so a repeated removal neither decrements monsterCount nor
        // notifies listeners twice.
        if (this.monsterData.monsterDataList[index] == null) return;
        this.monsterData.monsterDataList[index] = null;
        // 怪物移除的变动立即保存
        markChanged(true);
        monsterCount--;
        for (int i = 0; i < listeners.size; i++) {
            listeners.get(i).onMonsterRemoved(index);
        }
        // Removing the last monster starts the next wave at once, inside this call, before the
        // count-changed event is posted.
        if (monsterCount == 0 &&
                !player.levelChanged &&
                !player.adPlaying)
        {
            spawnStageMonsters();
        }
        player.eventBus.post(GameEvent.monster_count_changed);
    }

    // 获取怪物初始生命值（根据ID）
    public BigInt getInitHp(int monsterId) {
        JsonMeta.MonsterMeta meta = jsonMeta.monsterMetas.get(monsterId);
        return meta.initHp;
    }
    
    // 获取关卡放大后的怪物初始生命值
    public BigInt getScaledHp(int monsterId) {
        JsonMeta.StageMeta stageMeta = jsonMeta.stageMetas.get(player.getClampedLevel());
        JsonMeta.MonsterMeta meta = jsonMeta.monsterMetas.get(monsterId);
        BigInt initHp = meta.initHp;
        // Example: initHp 100 with hpcoef 3 gives 300; the coefficient comes from the clamped
        // current level, so the same monster id can have different hp on different stages.
        BigInt scaledHp = initHp.mul(stageMeta.hpcoef);
        return scaledHp;
    }

    // 获取怪物当前生命值（根据位置索引）
    public BigInt getMonsterHp(int index) {
        MonsterData.MonsterDataEntry monsterDataEntry = this.monsterData.monsterDataList[index];
        if (monsterDataEntry == null) return new BigInt(0);
        return monsterDataEntry.hp;
    }

    // 怪物受伤
    public void damageMonster(int index, BigInt damage) {
        MonsterData.MonsterDataEntry monsterDataEntry = this.monsterData.monsterDataList[index];
        if (monsterDataEntry == null) return;
        // The stage hp only loses what the monster actually had. Hp 30 hit by 50 takes 30 from the
        // stage, and the monster drops to -20 before the clamp below sets it to 0.
        if (monsterDataEntry.hp.largeEqual(damage)) {
            player.subStageHp(damage);
        } else {
            player.subStageHp(monsterDataEntry.hp);
        }
        monsterDataEntry.hp = monsterDataEntry.hp.sub(damage);
        if (monsterDataEntry.hp.lessEqual(0)) {
            monsterDataEntry.hp.setZero();
            // A kill frees the slot via removeMonster. Listeners therefore get onMonsterRemoved
            // before the onMonsterDamaged sent below for the same index, and a new wave may
            // already fill the slots by then.
            onMonsterKilled(index, monsterDataEntry.monsterId);
        }

        // Marks the save dirty without writing it, unlike adds and removals, which save at once.
        notifyChanged();
        for (int i = 0; i < listeners.size; i++) {
            listeners.get(i).onMonsterDamaged(index);
        }
    }

    // 怪物死亡时调用
    private void onMonsterKilled(int index, int monsterId) {
        JsonMeta.MonsterMeta monsterMeta = jsonMeta.monsterMetas.get(monsterId);

        player.addKill(1);

        JsonMeta.StageMeta stageMeta = jsonMeta.stageMetas.get(player.getClampedLevel());
        // Gold is goldReward times the stage reward coefficient, truncated to a whole number: 10 x
        // 1.5 gives 15, and an active DoubleRevenue buff with multiple 2 makes it 30.
        BigInt reward = new BigInt((long) (monsterMeta.goldReward * stageMeta.rewardcoef));
        // 检查双倍Buff
        Player.BuffBoxData buffData = player.gameData.buffBoxDataMap.get("DoubleRevenue");
        if (buffData != null && buffData.duration > 0) {
            reward = reward.mul(buffData.multiple);
        }
        player.addGoldNotify(reward, true);
        //触发死亡事件
        removeMonster(index);

        player.eventBus.post(GameEvent.monster_kill_changed);
    }

    // 获取怪物生成位置（按当前怪物数量取预设坐标）
    public Vector2 getSpawnPosition(int index) {
        // The layout row comes from monsterCount, not from index. With 3 monsters, index 2 maps to
        // (405, 120), and on a 720-wide screen x becomes 540 while y stays unscaled.
        int configIndex = monsterCount - 1;
        float[][] pos = spawnPositions[configIndex];
        float x = pos[index][0] * screenWidth / 540f;
        float y = pos[index][1];
        return new Vector2(x, y);
    }

    // 标记数据已修改
    private void notifyChanged() {
        markChanged(false);
    }

    /**
     * Both paths set the dirty flag; saveNow also writes the data through saveIfDirty.
     */
    private void markChanged(boolean saveNow) {
        player.dirty = true;
        if (saveNow) {
            player.saveIfDirty();
        }
    }

    // ==========================================================
    // 怪物事件监听器接口
    // ==========================================================
    public interface MonsterListener {
        // 怪物添加
        void onMonsterAdded(int index, int monsterId, BigInt hp, Vector2 appearPos, Vector2 spawnPos);

        // 怪物移除
        void onMonsterRemoved(int index);

        // 怪物受伤
        void onMonsterDamaged(int index);
    }
}
