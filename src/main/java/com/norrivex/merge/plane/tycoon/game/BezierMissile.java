/*
 * Flies a projectile along a cubic Bézier curve to a fixed target, then lets it keep going
 * straight. The constructor snaps both ends to whole pixels, builds two control points from the
 * bullet meta and derives the flight time. Each frame, act samples the curve, moves the physics
 * body and turns the sprite along the path.
 */
package com.norrivex.merge.plane.tycoon.game;

import com.badlogic.gdx.math.Vector2;
import com.ui.BigInt;

import unnamed.CommonPromptPanel;

public class BezierMissile extends Projectile {
    private final String tag = "Missble";
    BigInt missileDamage;

    private Vector2 controlPoint1, controlPoint2;
    private float duration; // 总飞行时间
    private float elapsed = 0; // 已经过时间
    private Vector2 lastPosition = null;

    private Vector2 curveStart, endPos;

    private float travelSpeed; // 飞行速度

    private final String flightType;

    public BezierMissile(FightingLayer layer, String ownerType, int bulletId, Vector2 startPos, Vector2 targetPos, BigInt damage, float angle, String flightType) {
        super(layer, ownerType, bulletId, startPos, damage, angle);

        this.missileDamage = damage;
        this.flightType = flightType;

        // 裁掉小数点
        curveStart = new Vector2((int)startPos.x, (int)startPos.y);
        this.endPos = new Vector2((int)targetPos.x, (int)targetPos.y);

        initControlPoints();
        // initControlPoints reads curveStart and endPos, so both must be set before this call.
        travelSpeed = meta.speed * 2;

        // 计算飞行时间
        float distance = targetPos.cpy().sub(startPos).len();
        // For example, a distance of 600 pixels with meta speed 150 gives travelSpeed 300 and a
        // duration of 2 seconds.
        duration = distance / travelSpeed;
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        if (elapsed < duration && body != null) {
            elapsed += delta;
            // elapsed / duration can pass 1 on the last frame; cubicBezier clamps it, so the
            // missile ends exactly at endPos.
            Vector2 currentPos = cubicBezier(curveStart, controlPoint1, controlPoint2, endPos, elapsed / duration);

            // A heading needs two points, so the first frame only records a position and leaves
            // the body where it is.
            if (lastPosition == null) {
                lastPosition = currentPos;
                return;
            }

            // 更新子弹位置
            body.setTransform(currentPos.cpy().scl(layer.metersPerPixel), 0);

            Vector2 directionVec = new Vector2(currentPos.x - lastPosition.x, currentPos.y - lastPosition.y);
            float newAngle = directionVec.angle()+90;
            setRotation(newAngle);
            lastPosition = currentPos;

            // When the curve is done, the last heading becomes a steady velocity, so the missile
            // flies on past the target instead of stopping.
            if (elapsed >= duration) {
                body.setLinearVelocity(directionVec.nor().scl(travelSpeed * layer.metersPerPixel));
            }
        }
    }

    @Override
    public void updateVelocity() {
    }

    private void initControlPoints() {
        float verticalDistance = Math.abs(endPos.y - curveStart.y);

        // missbleParams为负数的话，控制点在y轴左边；为正数的话，控制点在y轴右边
        float[][] params = meta.missbleParams;

        if (params == null) {
            CommonPromptPanel prompt = new CommonPromptPanel();
            prompt.setMessage(meta.bulletType+" missbleParams Error");
            stage.getCurrentComponent().addChild(prompt);
            params = new float[][] {
                {-100f, 0.3f},
                {-100f, 0.6f}
            };
        }
        // Each param row is a horizontal pixel offset from the start and a fraction of the
        // vertical span subtracted from the start y; with start (100, 200), end (100, 800) and row
        // {-100, 0.3}, the point is (0, 20).
        controlPoint1 = new Vector2(curveStart.x + params[0][0], curveStart.y - params[0][1] * verticalDistance); // 第一个控制点
        controlPoint2 = new Vector2(curveStart.x + params[1][0], curveStart.y - verticalDistance * params[1][1]); // 第二个控制点
    }
}
