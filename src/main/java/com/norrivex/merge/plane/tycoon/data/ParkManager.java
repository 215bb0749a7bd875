/*
 * Manages a player's grid of parking slots for planes: it moves, swaps and merges planes, buys and
 * places them, sells them, sends them to fight and brings them back, and answers queries about
 * slot use. Every mutating method first runs a matching can/check method that returns a
 * ResultCode, and changes nothing when that code fails. Slot state lives in the ParkDataEntry
 * objects of the shared parkingData; level data comes from meta. Both are bound by refreshData, so
 * it must run before any other method. Successful changes go through saveParkData, which marks the
 * player dirty and saves at once.
 */
package com.norrivex.merge.plane.tycoon.data;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.ui.BigInt;
import com.ui.DebugLog;
import com.norrivex.merge.plane.tycoon.GameEvent;
import com.norrivex.merge.plane.tycoon.JsonMeta;
import com.norrivex.merge.plane.tycoon.Player;
import com.norrivex.merge.plane.tycoon.ResultCode;

import java.util.Comparator;

/**
 * 停机坪管理器。
 * 提供停机坪的所有操作方法，包括移动、合并、交换、购买、出售等。
 * 使用 ResultCode 返回值代替异常。
 */
public class ParkManager {

    /**
     * Owner of all game state; capacities, limits, purchase logic, the event bus and saving are
     * all reached through it.
     */
    private Player player;
    /**
     * Null until refreshData runs; after that it points at the player's live parking data, so
     * edits here change saved game state directly.
     */
    public ParkingData parkingData;
    private Json json;
    /**
     * Plane level table, used for the merge cap and for attack totals; also null until refreshData
     * runs.
     */
    private JsonMeta meta;
    Array<Object> objectList;

    public ParkManager(Player player) {
        this.player = player;
        json = new Json();
        objectList = new Array<>();
    }

    /**
     * 从 player 刷新数据引用
     */
    public void refreshData() {
        // Rebinds to whatever gameData and metaData the player holds now. Call this again whenever
        // the player loads new data, or this manager keeps editing the old objects.
        this.parkingData = player.gameData.parkingData;
        this.meta = player.metaData;

    }

    // ==================== 内部数据结构 ====================

    /**
     * 移动操作结果
     */
    public class MoveResult {
        /**
         * The non-static result holders (MoveResult, MergeResult, SwapResult, AddPlaneResult,
         * ParkSlotRef) can only be created through a ParkManager instance; BuyResult is static and
         * starts out as Invalid, -1, -1 and zero cost.
         */
        public ResultCode result;
        public int planeId;
    }

    /**
     * 合并操作结果
     */
    public class MergeResult {
        public ResultCode result;
        public boolean upgraded;
        public boolean isFighting;
        public int newPlaneId;
    }

    /**
     * 交换操作结果
     */
    public class SwapResult {
        public ResultCode result;
        public int fromPlaneId;
        public int toPlaneId;
    }

    /**
     * 购买飞机结果
     */
    public static class BuyResult {
        public ResultCode result = ResultCode.Invalid;
        public int planeId = -1;
        public int slotIndex = -1;
        public BigInt cost = new BigInt(0);
    }

    /**
     * 添加飞机结果
     */
    public class AddPlaneResult {
        public ResultCode result;
        public int slotIndex;
        int planeId;
    }

    // ==================== 移动/合并/交换 ====================

    /**
     * 检查是否可以移动
     */
    public ResultCode canMove(int fromIndex, int toIndex) {
        // Moving a slot onto itself is reported as a bad index rather than as a no-op.
        if (fromIndex == toIndex) return ResultCode.InvalidIndex;

        ParkingData.ParkDataEntry from = parkingData.getParkDataEntry(fromIndex);
        ParkingData.ParkDataEntry to = parkingData.getParkDataEntry(toIndex);

        if (from == null || to == null) return ResultCode.InvalidIndex;
        // Only a standing plane may move; the target must hold no plane at all, so this never
        // merges or swaps.
        if (from.isFighting()) return ResultCode.PlaneIsFighting;
        if (!to.isEmpty()) return ResultCode.TargetNotEmpty;

        return ResultCode.Ok;
    }

    /**
     * 移动飞机到空位
     */
    public MoveResult moveToEmpty(int fromIndex, int toIndex) {
        MoveResult result = new MoveResult();
        result.result = canMove(fromIndex, toIndex);
        if (result.result.isFailed()) {
            return result;
        }

        ParkingData.ParkDataEntry from = parkingData.getParkDataEntry(fromIndex);
        ParkingData.ParkDataEntry to = parkingData.getParkDataEntry(toIndex);

        result.planeId = from.planeId;

        // The plane id is copied to the target before the source is cleared. The target is always
        // set to stand, which matches the source, because fighting sources were rejected above.
        to.planeId = from.planeId;
        to.setAsStand();
        from.setEmpty();

        saveParkData(true);
        return result;
    }

    /**
     * 检查是否可以交换
     */
    public ResultCode canSwap(int index1, int index2) {
        if (index1 == index2) return ResultCode.InvalidIndex;

        ParkingData.ParkDataEntry slot1 = parkingData.getParkDataEntry(index1);
        ParkingData.ParkDataEntry slot2 = parkingData.getParkDataEntry(index2);

        if (slot1 == null || slot2 == null) return ResultCode.InvalidIndex;
        if (slot1.isFighting() || slot2.isFighting()) return ResultCode.PlaneIsFighting;
        // Equal ids are refused because swapping them would change nothing; identical planes are
        // handled by merging instead.
        if (slot1.planeId == slot2.planeId) return ResultCode.PlaneNeedDiff;

        return ResultCode.Ok;
    }

    /**
     * 交换两个位置的飞机
     */
    public SwapResult swapPlanes(int index1, int index2) {
        SwapResult result = new SwapResult();
        result.result = canSwap(index1, index2);
        if (result.result.isFailed()) {
            return result;
        }

        ParkingData.ParkDataEntry slot1 = parkingData.getParkDataEntry(index1);
        ParkingData.ParkDataEntry slot2 = parkingData.getParkDataEntry(index2);

        result.fromPlaneId = slot1.planeId;
        result.toPlaneId = slot2.planeId;

        // Only the plane ids are exchanged; each slot keeps its own stand or fight state. Neither
        // slot can be fighting at this point.
        int tempPlaneId = slot2.planeId;
        slot2.planeId = slot1.planeId;
        slot1.planeId = tempPlaneId;

        saveParkData(true);
        return result;
    }

    // ==================== 战机飞回 ====================

    /**
     * 将战斗中的飞机召回为停机状态
     */
    public ResultCode retreatPlane(int index) {
        // Only a fighting plane can be recalled; a standing or empty slot gives Invalid, and a
        // missing slot gives InvalidIndex.
        ResultCode result = checkFighting(index);
        if (result.isFailed()) {
            return result;
        }
        ParkingData.ParkDataEntry entry = parkingData.getParkDataEntry(index);
        entry.setAsStand();

        saveParkData(true);
        return result;
    }

    /**
     * Maps a slot to Ok only when it exists and is fighting, so callers can use isFailed() as the
     * single guard.
     */
    private ResultCode checkFighting(int index) {
        ParkingData.ParkDataEntry entry = parkingData.getParkDataEntry(index);
        if (entry == null) {
            return ResultCode.InvalidIndex;
        }
        if (entry.isFighting()) {
            return ResultCode.Ok;
        }
        return ResultCode.Invalid;
    }

    // ==================== 购买/出售 ====================

    /**
     * 购买随机飞机并放到空位
     */
    public BuyResult buyRandomPlane() {
        // Which plane is bought and its gold price are chosen by planePurchase before any check
        // runs. Gold is checked before space, so a poor player with a full park gets
        // GoldNotEnough, not LackEmptyPark.
        int randomPlaneId = player.planePurchase.getBuyPlaneId();
        BuyResult result = new BuyResult();
        result.cost = player.planePurchase.getGoldPrice(randomPlaneId);

        if (!player.canAffordGold(result.cost)) {
            result.result = ResultCode.GoldNotEnough;
            return result;
        }

        int emptySlot = findEmptySlot();
        if (emptySlot == -1) {
            result.result = ResultCode.LackEmptyPark;
            return result;
        }

        // Gold is spent only here, after both checks pass; the slot found earlier is filled only
        // if this purchase returns Ok.
        result.result = player.planePurchase.buyWithGold(randomPlaneId);

        if (result.result.isOk()) {
            ParkingData.ParkDataEntry appearPlane = parkingData.getParkDataEntry(emptySlot);
            appearPlane.planeId = randomPlaneId;
            appearPlane.setAsStand();
            result.planeId = randomPlaneId;
            result.slotIndex = emptySlot;
            player.recordPlaneBuy(randomPlaneId);
            saveParkData(true);
        }

        return result;
    }

    /**
     * 购买指定飞机并放到空位
     */
    public BuyResult buyPlaneById(int planeId) {
        // Unlike buyRandomPlane, the result keeps its default planeId, slotIndex and cost. The new
        // plane's slot is reported through the addPlaneToPark event instead.
        BuyResult result = new BuyResult();
        int emptySlot = findEmptySlot();

        if (emptySlot == -1) {
            result.result = ResultCode.LackEmptyPark;
            return result;
        }

        result.result = player.planePurchase.buyWithGold(planeId);

        if (result.result.isOk()) {
            // addPlaneToPark looks for a free slot again, and it saves and posts
            // parkLayer_addPlaneToPark.
            addPlaneToPark(planeId);
            player.recordPlaneBuy(planeId);
        }

        return result;
    }

    /**
     * 从商店购买飞机
     */
    public BuyResult buyPlaneFromShop(int planeId) {
        BuyResult result = new BuyResult();
        int emptySlot = findEmptySlot();

        if (emptySlot == -1) {
            result.result = ResultCode.LackEmptyPark;
            return result;
        }

        // Same flow as buyPlaneById, but paid with diamonds through buyWithDiamond.
        result.result = player.planePurchase.buyWithDiamond(planeId);

        if (result.result.isOk()) {
            addPlaneToPark(planeId);
            player.recordPlaneBuy(planeId);
        }

        return result;
    }

    /**
     * 飞机派出战斗
     */
    public ResultCode startFighting(int index) {
        // Counts every fighting slot across the whole park list and compares it with
        // totalLimitCount. For example, with a limit of 3 and 3 planes already fighting, this
        // returns LackBattleCount and the slot is left unchanged.
        int fightingCount = countFighting();
        if (fightingCount < player.gameData.totalLimitCount) {
            ParkingData.ParkDataEntry slot = parkingData.getParkDataEntry(index);
            slot.setAsFighting();

            saveParkData(true);
            return ResultCode.Ok;
        } else {
            return ResultCode.LackBattleCount;
        }
    }

    // ==================== 查询方法 ====================

    /**
     * 查找第一个空位槽索引
     * @return 空位槽索引，没有返回 -1
     */
    public int findEmptySlot() {
        // Scans only the first getParkCapacity() entries, whereas the counting methods further
        // down walk the whole parkList. It returns the lowest free index, so new planes fill the
        // park from the front.
        for (int i = 0; i < getParkCapacity(); i++) {
            ParkingData.ParkDataEntry entry = parkingData.getParkDataEntry(i);
            if (entry.isEmpty()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 获取空位槽数量
     */
    public int countEmptySlots() {
        int count = 0;
        for (int i = 0; i < getParkCapacity(); i++) {
            if (parkingData.getParkDataEntry(i).isEmpty()) {
                count++;
            }
        }
        return count;
    }

    /**
     * 检查是否有空位槽
     */
    public boolean hasEmptySlot() {
        return findEmptySlot() != -1;
    }

    /**
     * 检查两个飞机是否可以合并
     */
    public ResultCode canMergePlanes(int index1, int index2) {
        // Only the source slot is checked for fighting. A fighting target may absorb a standing
        // plane and stays fighting; mergePlanes reports this in isFighting.
        if (index1 == index2) return ResultCode.InvalidIndex;

        ParkingData.ParkDataEntry slot1 = parkingData.getParkDataEntry(index1);
        ParkingData.ParkDataEntry slot2 = parkingData.getParkDataEntry(index2);

        if (slot1 == null || slot2 == null) {
            return ResultCode.InvalidIndex;
        }

        if (slot1.isFighting()) {
            return ResultCode.PlaneIsFighting;
        }

        // The code returns PlaneNeedDiff when the two ids differ, so merging needs two planes of
        // the same level.
        if (slot1.planeId != slot2.planeId) {
            return ResultCode.PlaneNeedDiff;
        }

        int maxPlaneId = getBestPlaneLimit();
        // A plane at or above the level cap cannot merge. For example, with a cap of 30, two
        // level-30 planes give IsBestPlane.
        if (slot2.planeId >= maxPlaneId) {
            return ResultCode.IsBestPlane;
        }

        return ResultCode.Ok;
    }

    /**
     * 获取 planeType 为 1 的最大飞机 ID，至少为 30
     */
    public int getBestPlaneLimit() {
        // Starts at a floor of 30 and raises it to the highest index whose meta row has planeType
        // 1, so the result is never below 30.
        int bestPlaneId = 30;
        int metaSize = meta.planeMetas.size;
        for (int i = metaSize; i > 0; i--) {
            JsonMeta.PlaneMeta metaRowPlane = meta.planeMetas.get(i);
            if (metaRowPlane != null && metaRowPlane.planeType == 1) {
                if ( i > bestPlaneId) {
                    bestPlaneId = i;
                }
            }
        }
        return bestPlaneId;
    }

    /**
     * 合并两个飞机。
     * @return MergeResult 包含合并结果和是否升级的信息
     */
    public MergeResult mergePlanes(int fromIndex, int toIndex) {
        MergeResult mergeResult = new MergeResult();

        mergeResult.result = canMergePlanes(fromIndex, toIndex);
        if (mergeResult.result.isFailed()) {
            return mergeResult;
        }

        ParkingData.ParkDataEntry fromEntry = parkingData.getParkDataEntry(fromIndex);
        ParkingData.ParkDataEntry toEntry = parkingData.getParkDataEntry(toIndex);

        // The source is emptied and the target moves up one level. For example, two level-5 planes
        // leave one level-6 plane in the target slot and a free source slot.
        fromEntry.setEmpty();
        toEntry.planeId++;
        mergeResult.isFighting = toEntry.isFighting();
        mergeResult.newPlaneId = toEntry.planeId;

        // Unlocks the new level only if it is higher than any level unlocked so far, and flags
        // upgraded so the caller can show it.
        if (toEntry.planeId > player.gameData.maxUnlockPlaneId) {
            player.unlockPlane(toEntry.planeId);
            mergeResult.upgraded = true;
        }

        saveParkData(true);
        return mergeResult;
    }
    /**
     * 出售飞机
     */
    public ResultCode sellPlane(int slotIndex) {
        ParkingData.ParkDataEntry entry = parkingData.getParkDataEntry(slotIndex);
        // The refund comes from planePurchase for this plane's level and is credited with
        // notification; the slot is then cleared.
        BigInt sellPrice = player.planePurchase.getGoldRefund(entry.planeId);

        player.addGoldNotify(sellPrice, true);
        entry.setEmpty();

        return ResultCode.Ok;
    }

    /**
     * 添加飞机到空位槽并触发事件
     */
    public AddPlaneResult addPlaneToPark(int planeId) {
        // 查找空位槽
        AddPlaneResult r = new AddPlaneResult();
        // Returns LackEmptyPark with slotIndex left at 0 and planeId unset when the park is full.
        int slotIndex = findEmptySlot();
        if (slotIndex == -1) {
            r.result = ResultCode.LackEmptyPark;
            return r;
        }

        // 设置飞机
        ParkingData.ParkDataEntry entry = parkingData.getParkDataEntry(slotIndex);
        entry.planeId = planeId;
        entry.setAsStand();

        r.planeId = planeId;
        r.slotIndex = slotIndex;
        r.result = ResultCode.Ok;

        // 保存并触发事件
        saveParkData(true);
        // The event carries the chosen slot and plane id, so listeners can draw the plane where it
        // landed.
        player.eventBus.post(GameEvent.parkLayer_addPlaneToPark, slotIndex, planeId);
        return r;
    }

    /**
     * 添加飞机到空位槽（静默版，不触发事件）
     */
    public AddPlaneResult addPlaneSilently(int planeId) {
        // Same placement as addPlaneToPark but posts no event, for callers that update the display
        // themselves.
        AddPlaneResult r = new AddPlaneResult();
        int slotIndex = findEmptySlot();
        if (slotIndex == -1) {
            r.result = ResultCode.LackEmptyPark;
            return r;
        }

        ParkingData.ParkDataEntry entry = parkingData.getParkDataEntry(slotIndex);
        entry.planeId = planeId;
        entry.setAsStand();

        r.planeId = planeId;
        r.slotIndex = slotIndex;
        r.result = ResultCode.Ok;

        saveParkData(true);
        return r;
    }

    /**
     * 停机坪满时把一架停放的 planeId 飞机升级为 newPlaneId（免费升级飞机）；没有 planeId 时升级最低的一架低于 newPlaneId 的飞机
     */
    public AddPlaneResult upgradeStandPlane(int planeId, int newPlaneId) {
        AddPlaneResult r = new AddPlaneResult();
        r.result = ResultCode.LackEmptyPark;
        // The scan has two rules. An exact match on planeId wins at once. Otherwise it remembers
        // the lowest standing plane below newPlaneId. For example, standing levels [5, 3, 7] with
        // planeId 9 and newPlaneId 6 pick slot 1 (level 3). With planeId 7, the scan reaches slot
        // 2 and stops there.
        int slot = -1;
        for (int i = 0; i < getParkCapacity(); i++) {
            ParkingData.ParkDataEntry entry = parkingData.getParkDataEntry(i);
            // Empty and fighting slots are never upgraded.
            if (!entry.isStand()) continue;
            if (entry.planeId == planeId) {
                slot = i;
                break;
            }
            if (entry.planeId < newPlaneId && (slot == -1 || entry.planeId < parkingData.getParkDataEntry(slot).planeId)) {
                slot = i;
            }
        }
        // If no slot qualifies, the result keeps LackEmptyPark and nothing is saved.
        if (slot != -1) {
            parkingData.getParkDataEntry(slot).planeId = r.planeId = newPlaneId;
            r.slotIndex = slot;
            r.result = ResultCode.Ok;
            saveParkData(true);
        }
        return r;
    }

    /**
     * 标记玩家数据已修改，needSave 为 true 时立即保存
     */
    public void saveParkData(boolean needSave) {
        // The dirty flag is set even when needSave is false, so a later saveIfDirty will still
        // save this change.
        player.dirty = true;
        if (needSave)
            player.saveIfDirty();
    }

    /**
     * 计算正在战斗的飞机数量
     */
    public int countFighting() {
        int fightingCount = 0;
        for (int i = 0; i < parkingData.parkList.size; i++) {
            ParkingData.ParkDataEntry entry = parkingData.getParkDataEntry(i);
            if (entry.isFighting()) {
                fightingCount++;
            }
        }
        return fightingCount;
    }

    /**
     * 停机坪上未出战的飞机数量
     */
    public int getRemainingCount() {
        // Fighting slots are also counted as occupied. For example, 8 occupied slots with 3
        // fighting gives 5 planes still on the ground.
        return countOccupiedSlots() - countFighting();
    }

    /**
     * 记录已解锁飞机（GuideChecker.isPlaneUnlocked 读取）
     */
    public void markPlaneUnlocked(int planeId) {
        // planeId is not read; only the single guide flag isPlaneUnlock is set.
        player.gameData.guideData.isPlaneUnlock = true;
        saveParkData(true);
    }

    /**
     * 获取停机坪容量
     */
    public int getParkCapacity() {
        return player.gameData.totalParkCount;
    }

    /**
     * 检查是否达到最大停机坪容量
     */
    public boolean hasMaxParkSlots() {
        // True once the park has reached the player's slot maximum; hasMaxBattleSlots does the
        // same for the fighting limit.
        return player.gameData.totalParkCount >= player.maxParkCount;
    }

    /**
     * 检查是否达到最大战斗槽位数量
     */
    public boolean hasMaxBattleSlots() {
        return player.gameData.totalLimitCount >= player.maxLimitCount;
    }

    /**
     * 统计指定飞机ID的数量
     */
    public int countPlanesOfType(int planeId) {
        int count = 0;
        for (int i = 0; i < parkingData.parkList.size; i++) {
            ParkingData.ParkDataEntry entry = parkingData.parkList.get(i);
            if (!entry.isEmpty() && entry.planeId == planeId) {
                count++;
            }
        }
        return count;
    }

    /**
     * 获取占用的槽位数量
     */
    public int countOccupiedSlots() {
        int count = 0;
        for (int i = 0; i < parkingData.parkList.size; i++) {
            if (!parkingData.parkList.get(i).isEmpty()) {
                count++;
            }
        }
        return count;
    }

    /**
     * 查找最高等级的停机飞机位置索引。
     */
    public int findHighestStandSlot() {
        int bestIndex = -1;
        int bestPlaneId = -1;
        for (int i = 0; i < parkingData.parkList.size; i++) {
            ParkingData.ParkDataEntry entry = parkingData.parkList.get(i);
            // Only standing planes count, and the strict > keeps the first slot found on a tie.
            // Returns -1 when nothing is standing.
            if (!entry.isEmpty() && entry.isStand() && entry.planeId > bestPlaneId) {
                bestPlaneId = entry.planeId;
                bestIndex = i;
            }
        }
        return bestIndex;
    }

    /**
     * 获取最高飞机等级
     */
    public int getHighestPlaneId() {
        int highestId = -1;
        for (int i = 0; i < parkingData.parkList.size; i++) {
            ParkingData.ParkDataEntry entry = parkingData.parkList.get(i);
            // Fighting planes count here too; an id of -1 is skipped as no plane. Returns -1 when
            // the park holds none.
            if (entry != null && entry.planeId != -1 && entry.planeId > highestId) {
                highestId = entry.planeId;
            }
        }
        return highestId;
    }

    /**
     * 检查停机坪是否已满
     */
    public boolean isParkFull() {
        // Compares against the capacity, not the list length. Because empty slots are excluded,
        // fighting planes also count toward a full park.
        return countOccupiedSlots() == getParkCapacity();
    }

    /**
     * 检查指定飞机是否至少有两架可合并
     * @param planeId 飞机ID
     * @return 有两架以上时返回该飞机ID，没有返回 -1
     */
    public int findMergeablePlane(int planeId) {
        Array<Integer> planeList = new Array<>();
        // Fighting planes count toward the total. The result is the given planeId when at least
        // two slots hold it, else -1, so it works as a boolean check.
        for (int i = 0; i < parkingData.parkList.size; i++) {
            ParkingData.ParkDataEntry slot = parkingData.getParkDataEntry(i);
            if (slot.isEmpty()) {
                continue;
            }
            // 添加到列表
            if (slot.planeId == planeId) {
                planeList.add(slot.planeId);
            }
        }

        // 如果列表中有多于一个符合条件的飞机，返回第一个
        if (planeList.size > 1) {
            return planeList.get(0);
        } else {
            return -1;
        }
    }

    /**
     * 获取两个可选中的格子，以便进行飞机合并。
     */
    public Array<Integer> getSelectableSlots() {
        Array<Integer> resultIndices = new Array<>();
        Array<ParkSlotRef> planeIds = new Array<>();

        // 遍历所有停机位格子，找出同型号的槽位
        for (int i = 0; i < parkingData.parkList.size; i++) {
            ParkingData.ParkDataEntry entry = parkingData.parkList.get(i);
            if (entry.isEmpty()) {
                continue;
            }

            // 判断该槽位是否有可合并的飞机
            if (entry.planeId == findMergeablePlane(entry.planeId)) {
                ParkSlotRef slotRef = new ParkSlotRef();
                slotRef.index = i;
                slotRef.planeId = entry.planeId;
                planeIds.add(slotRef);
            }
        }

        // 选择第一个非战斗状态的飞机
        for (ParkSlotRef slotRef : planeIds) {
            // The first pick is the earliest non-fighting candidate, which fits canMergePlanes,
            // since it only rejects a fighting source.
            if (slotRef != null && !parkingData.getParkDataEntry(slotRef.index).isFighting()) {
                if (resultIndices.size == 0) {
                    resultIndices.add(slotRef.index);
                    break;
                }
            }
        }

        // 选择与第一个飞机类型相同的另一个飞机
        for (ParkSlotRef slotRef : planeIds) {
            if (slotRef != null) {
                ParkingData.ParkDataEntry secondEntry = parkingData.getParkDataEntry(slotRef.index);

                // Adds the first other candidate with the same level and then stops, because the
                // size is no longer 1. The second slot may be fighting. Any candidate's level has
                // at least two slots among the candidates, so the result holds either two indices
                // or none, and none only when every candidate is fighting.
                if (resultIndices.size == 1 && resultIndices.get(0) != slotRef.index) {
                    int firstPlaneId = parkingData.getParkDataEntry(resultIndices.get(0)).planeId;
                    int secondPlaneId = secondEntry.planeId;

                    // 如果类型相同，选择该飞机
                    if (firstPlaneId == secondPlaneId) {
                        resultIndices.add(slotRef.index);
                    }
                }
            }
        }

        return resultIndices;
    }

    /**
     * 计算停机坪上等级最高的 7 架战机的总攻击力
     */
    public BigInt calcTopPlanesAttack() {
        // The Integer.class constructor gives a typed backing array, so items[i] below can be read
        // and unboxed as Integer.
        Array<Integer> planeIds = new Array<>(Integer.class);
        for (int i = 0; i < parkingData.parkList.size; i++) {
            ParkingData.ParkDataEntry entry = parkingData.getParkDataEntry(i);
            // Both standing and fighting planes count toward the attack total; empty slots do not.
            if (entry.isStand() || entry.isFighting()) {
                planeIds.add(entry.planeId);
            }
        }
        // 按飞机ID降序排序
        planeIds.sort(new Comparator() {
            @Override
            public int compare(Object o, Object t1) {
                return compareDesc((Integer) o, (Integer) t1);
            }
            public int compareDesc(Integer left, Integer right) {
                if (left > right) return -1;
                if (left < right) return 1;
                return 0;
            }
        });
        BigInt totalAttack = new BigInt(0);
        int topCount = 0;
        for (int i = 0; i < planeIds.size; i++) {
            // At most 7 planes are summed. Levels with no meta row are skipped and do not count
            // toward the 7, so a gap in the table lets a lower plane take its place.
            if (topCount >= 7) {
                break;
            }
            int planeId = planeIds.items[i];
            JsonMeta.PlaneMeta planeMeta = meta.planeMetas.get(planeId);
            if (planeMeta != null) {
                totalAttack = totalAttack.add(planeMeta.attack);
                topCount++;
            }
        }
        DebugLog.log("停机坪上前7高级战机的总攻击力 = ", totalAttack);
        return totalAttack;
    }

    /**
     * 按 rewardRatio 计算收益
     */
    public BigInt calcOfflineReward() {
        JsonMeta metaData = player.metaData;
        // The top-7 attack total is scaled by the constant rewardRatio. For example, an attack of
        // 1000 with a ratio of 0.5 gives 500.
        float rewardRatio = metaData.constantMeta.rewardRatio;
        BigInt topAttack = calcTopPlanesAttack();
        BigInt offlineReward = topAttack.mul(rewardRatio);
        return offlineReward;
    }

    /**
     * Pairs a slot index with the plane level seen there during the scan in getSelectableSlots.
     */
    public class ParkSlotRef {
        public int index;
        public int planeId;
    }

}
