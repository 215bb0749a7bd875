package com.norrivex.merge.plane.tycoon;

/**
 * Referenced by GuideStepMeta.tag and read from JSON by name, so renaming a constant breaks guide
 * config.
 */
public enum GuideTagType {
    AddPlane,
    CallNpc,
    DragPlaneFighting,//战斗中拖拽飞机
    OneFightingEnd,//第一个飞机战斗结束
    GoldRecycling,//金币回收
    UnlockGold,//黄金解锁
    PauseGoldChip,


    PlayGoldChip,
    GoldChipStart,
    AddSpeed,//添加加速按钮
    OneEnd,//第一次关卡结束
    OneMonsters,
    FiveMonsters,//5个怪
    MergePlane,//飞机合成
    DragPlane,//拖拽飞机
    UnlockOneKeyBtn,//解锁一键按钮
    OneKeyBtn,//点击一键按钮
    isPlaneUnlock,
}
