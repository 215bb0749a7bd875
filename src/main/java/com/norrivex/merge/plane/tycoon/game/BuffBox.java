/*
 * A floating buff box widget that drifts sideways, bouncing between margins 40 units inside each
 * stage edge, while bobbing up and down with a sine of its age. act counts its lifetime down, and
 * when that runs out before collection it tells the manager to drop its active box. Touching the
 * box records a random buff with the stats tracker, opens BuffBoxDialog with the buff type and
 * permanence flag, and also tells the manager to drop the box.
 */
package com.norrivex.merge.plane.tycoon.game;

import com.badlogic.gdx.math.MathUtils;
import com.ui.TouchListener;
import com.ui.TouchPointer;
import com.ui.Widget;
import com.norrivex.merge.plane.tycoon.PlaneGame;
import unnamed.BuffBoxDialog;

/**
 * Buff盒子实体类
 * 负责盒子的创建、移动、反弹和收集逻辑
 */
public class BuffBox extends Widget implements TouchListener {

    // 相关引用
    private BuffBoxManager manager;

    // 盒子状态
    private float lifeTime = 10f;          // 存活时间（秒）
    /**
     * Grows only while lifeTime is positive and sets the phase of the vertical wobble.
     */
    private float age = 0f;                // 年龄
    private boolean isCollected = false;   // 是否已收集
    /**
     * Units per second, multiplied by delta each frame; the sign is the direction, positive
     * meaning rightward.
     */
    private int moveSpeed = 100;           // 移动速度
    private float wobbleFrequency;         // 上下晃动频率
    private BuffBoxManager.BuffType buffType; // Buff类型
    private boolean isPermanent;           // 是否永久Buff

    public BuffBox(BuffBoxManager manager, BuffBoxManager.BuffType buffType, boolean isPermanent) {
        String path = "space_main/img/盒子系统/盒子";
        loadTemplate(path);
        setPivotEnabled(0.5f, 0.5f, true);
        setScale(0.5f);
        this.manager = manager;
        // Each box draws its own frequency between 1.5 and 3, so boxes bob out of step with each
        // other.
        this.wobbleFrequency = MathUtils.random(1.5f, 3f);
        // Overrides the 10-second default and casts stage to PlaneGame, so the box must be created
        // with a PlaneGame stage.
        this.lifeTime =  ((PlaneGame) stage).player.metaData.constantMeta.boxLifeTime;
        this.buffType = buffType;
        this.isPermanent = isPermanent;
        addTouchListener(this);
        enableStateUpdate();
    }

    @Override
    public void act(float delta) {
        // Once lifeTime reaches zero the box stops moving and ageing. The manager is told only on
        // the frame that crosses zero: with 0.01 left and delta 0.016, lifeTime becomes -0.006,
        // removeActiveBox runs once, and later frames skip the block.
        if (lifeTime > 0) {
            moveAndBounce(delta);
            lifeTime -= delta;
            if (lifeTime <= 0 && !isCollected) manager.removeActiveBox();
        }
    }

    /**
     * 移动和反弹逻辑
     */
    private void moveAndBounce(float delta) {
        // 左右移动和反弹
        if (getX() < 40)  {
            // Math.abs keeps the direction fixed while the box stays past a margin for several
            // frames, so it does not flip back and forth.
            moveSpeed = Math.abs(moveSpeed);
        }
        else if (getX() > stage.getWidth() - 40) {
            moveSpeed = Math.abs(moveSpeed) * -1;
        }
        setX(getX() + moveSpeed * delta);
        
        // 上下晃动效果
        age += delta;
        // The step is sin(age * wobbleFrequency), at most one unit per call in either direction,
        // and is not scaled by delta.
        setY(getY() + (float) Math.sin(age * wobbleFrequency));
    }

    /**
     * 收集Buff盒子
     */
    public void collect() {
        // Set before dispose so a later expiry in act will not call removeActiveBox again.
        isCollected = true;
        dispose();
    }

    @Override
    public boolean canTouch(TouchPointer touchData) {
        ((PlaneGame)stage).tagHelper.statsTracker.setRandomBuff(3, buffType.ordinal(), isPermanent);
        stage.getCurrentComponent().showDialog(BuffBoxDialog.class, new Object[]{buffType, isPermanent});
        manager.removeActiveBox();
        return false;
    }

    @Override
    public void onTouchBegin(TouchPointer touchData) {

    }

    @Override
    public void onTouchMove(TouchPointer touchData) {

    }

    @Override
    public void onTouchEnd(TouchPointer touchData) {

    }
}
