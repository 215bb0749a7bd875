/*
 * Works out plane prices and which levels may be bought with gold or diamonds, runs the
 * check-then-charge purchase flow, and writes battle state into parking slots. Every eligibility
 * rule keys off player.gameData.maxUnlockPlaneId. bindData must run before any method that reads
 * parking or meta. The buy methods only validate and deduct currency, and each reports the first
 * failed check as a ResultCode.
 */
package com.norrivex.merge.plane.tycoon.data;

import com.badlogic.gdx.math.Vector2;
import com.ui.BigInt;
import com.norrivex.merge.plane.tycoon.JsonMeta;
import com.norrivex.merge.plane.tycoon.Player;
import com.norrivex.merge.plane.tycoon.ResultCode;

/**
 * 飞机购买相关子系统
 * 负责所有与飞机购买、解锁、价格计算相关的逻辑
 */
public class PlanePurchase {
    private Player player;
    private ParkingData parking;
    private JsonMeta meta;

    public PlanePurchase(Player player) {
        this.player = player;
    }

    public void bindData() {
        parking = player.gameData.parkingData;
        meta = player.metaData;
    }

    // ----------------- 获取器 ----------------- //
    public JsonMeta.PlaneMeta getPlaneMeta(int level) {
        return meta.planeMetas.get(level);
    }

    public BigInt getGoldPrice(int level) {
        JsonMeta.PlaneMeta base = meta.planeMetas.get(level);
        if (base == null)
            return BigInt.ZERO;

        int buyCount = player.getPlaneBuyCount(level);
        // The price grows geometrically with purchases of this level: with goldPriceRatio 1.1 and
        // two earlier buys, the price is the base times 1.21.
        BigInt rawPrice = base.goldPrice.mul(Math.pow(base.goldPriceRatio, buyCount));
        return rawPrice;
    }

    /**
     * 获取当前金币价格的 80%
     */
    public BigInt getGoldRefund(int level) {
        BigInt currentPrice = getGoldPrice(level);
        // A current price of 1000 refunds 800.
        return currentPrice.mul(0.8f);
    }

    public int getDiamondPrice(int level) {
        return meta.planeMetas.get(level).diamondPrice;
    }

    public int getFirstShownPlane() {
        // Starts an eight-level window that ends at the highest unlocked level: maxUnlockPlaneId
        // 10 gives 3, and any value up to 7 gives 1.
        return player.gameData.maxUnlockPlaneId <= 7 ? 1 : player.gameData.maxUnlockPlaneId - 7;
    }

    public boolean isUnlocked(int level) {
        return level <= player.gameData.maxUnlockPlaneId;
    }

    /**
     * 一键购买的飞机：已解锁且可用金币购买的最高等级
     */
    public int getBuyPlaneId() {
        // Falls back to level 1 when no unlocked level passes canBuyByGold. The ascending loop
        // keeps the last match, which is the highest.
        int buyPlaneId = 1;
        for (int lv = 1; lv <= player.gameData.maxUnlockPlaneId; lv++) {
            if (canBuyByGold(lv)) {
                buyPlaneId = lv;
            }
        }
        return buyPlaneId;
    }

    /**
     * 停机坪满时能否免费升级该飞机（未到最高等级）
     */
    public ResultCode checkUpgrade(int level) {
        // Ok only while level is strictly below the parking manager's best-plane limit.
        return level < player.parkManager.getBestPlaneLimit() ? ResultCode.Ok : ResultCode.IsBestPlane;
    }

    public boolean canAffordNextPlane() {
        int level = player.planePurchase.getBuyPlaneId();
        BigInt price = player.planePurchase.getGoldPrice(level);
        return player.canAffordGold(price);
    }

    public boolean canBuyByGold(int level) {
        if (!isUnlocked(level)) return false;
        JsonMeta.PlaneMeta base = meta.planeMetas.get(level);
        if (base == null) return false;
        // Gold buying opens once maxUnlockPlaneId reaches this level's goldBuyLevel.
        return base.goldBuyLevel <= player.gameData.maxUnlockPlaneId;
    }

    public boolean canBuyByDiamond(int level) {
        if (!isUnlocked(level)) return false;
        JsonMeta.PlaneMeta base = meta.planeMetas.get(level);
        if (base == null) return false;
        return base.diamondBuyLevel <= player.gameData.maxUnlockPlaneId;
    }

    // ----------------- 购买操作 ----------------- //
    public ResultCode checkBuyWithGold(int level) {
        // The checks run in this order, so a locked level reports PlaneNotUnlock even when gold is
        // also short.
        if (!isUnlocked(level)) return ResultCode.PlaneNotUnlock;
        if (!canBuyByGold(level)) return ResultCode.PlaneCannotBuyByGold;
        if (!player.canAffordGold(getGoldPrice(level))) return ResultCode.GoldNotEnough;
        return ResultCode.Ok;
    }

    public ResultCode buyWithGold(int level) {
        ResultCode c = checkBuyWithGold(level);
        if (c.isOk()) {
            // The price is computed again after the check; the buy count that feeds it is not
            // changed in this method.
            BigInt price = getGoldPrice(level);
            player.costGoldNotify(price,false);
        }
        return c;
    }

    private ResultCode checkBuyWithDiamond(int level) {
        if (!isUnlocked(level)) return ResultCode.PlaneNotUnlock;
        if (!canBuyByDiamond(level)) return ResultCode.PlaneCannotBuyByDiamond;
        if (!player.hasDiamond(getDiamondPrice(level))) return ResultCode.DiamondNotEnough;
        return ResultCode.Ok;
    }

    public ResultCode buyWithDiamond(int level) {
        ResultCode c = checkBuyWithDiamond(level);
        if (c.isOk()) {
            int price = getDiamondPrice(level);
            player.costDiamond(price);
        }
        return c;
    }

    // ----------------- 停车和战斗系统 ----------------- //
//=================================
    // 飞机的状态改变
//=================================
    public void updateParkedPlane(int slot, Vector2 battlePos, float hp) {
        ParkingData.ParkDataEntry entry = parking.getParkDataEntry(slot);
        if (entry == null || entry.isEmpty()) return;

        // Marks the player dirty without saving, so the write waits for a later saveIfDirty.
        // Missing or empty slots are ignored.
        entry.setHp(hp);
        entry.setBattlePos(battlePos);
        player.dirty = true;
    }

    public void setParkedPosition(int slot, Vector2 pos) {
        ParkingData.ParkDataEntry entry = parking.getParkDataEntry(slot);
        if (entry == null || entry.isEmpty()) return;

        entry.setBattlePos(pos);
        player.dirty = true;
        // Unlike updateParkedPlane, a position change is saved at once.
        player.saveIfDirty();
    }
//=====================================================
    /**
     * 判断传入的飞机等级是否为当前最高可购买的（仅钻石购买）
     */
    public boolean isLatestUnlocked(int level) {
        int highestBuyable = findHighestBuyable();
        return level == highestBuyable;
    }

    /**
     * 遍历所有已解锁的飞机，返回最高的且可用钻石购买的等级
     */
    private int findHighestBuyable() {
        // Stays -1 when no unlocked level can be bought with diamonds, so isLatestUnlocked is then
        // true only for -1.
        int highest = -1;

        for (int lv = 1; lv <= player.gameData.maxUnlockPlaneId; lv++) {
            if (canBuyByDiamond(lv)) {
                if (lv > highest) {
                    highest = lv;
                }
            }
        }

        return highest;  // 如果没有可购买的，返回 -1
    }

    /**
     * 判断是否有任意飞机可被钻石购买
     */
    public boolean hasBuyablePlane() {
        for (int lv = 1; lv <= player.gameData.maxUnlockPlaneId; lv++) {
            // Returns on the first diamond-buyable level found.
            if (canBuyByDiamond(lv)) {
                return true;
            }
        }
        return false;
    }
}
