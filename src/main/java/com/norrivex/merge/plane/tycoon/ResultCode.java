/*
 * Outcome codes for game actions, with Ok as the single success value.
 */
package com.norrivex.merge.plane.tycoon;

public enum ResultCode {
    Invalid,
    Ok,
    speedBuffInfo,
    videoLoadFailed,
    //Wrong action
    LackEmptyPark,
    GoldNotEnough,
    DiamondNotEnough,
    LackBattleCount,
    PlaneIsFighting,
    PlaneNeedDiff,
    TargetNotEmpty,
    PlaneNotUnlock,
    PlaneCannotBuyByGold,
    PlaneCannotBuyByDiamond,
    InvalidIndex,
    IsBestPlane,
    OutOfMaxBuyLevel,
    SpecialPlaneUnlocked;

    /**
     * Every value but Ok counts as failed, including Invalid and speedBuffInfo, so isFailed is
     * always the negation of isOk.
     */
    public boolean isFailed() {
        return this != Ok;
    }

    public boolean isOk() {
        return this == Ok;
    }
}
