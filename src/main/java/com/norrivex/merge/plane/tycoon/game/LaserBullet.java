/*
 * Draws a continuous laser beam for a FightingPlane and deals its damage. Each updateLaser call
 * fades the beam in or out, then casts a Box2D ray from the owner's body, offset in x, down toward
 * y = -5 m. The beam's Spine bone is stretched to reach the nearest monster or the bottom sensor.
 * Once the intervalTime cooldown has run out, a monster on the ray is either hurt directly, with a
 * hit effect, or hit through a spawned BulletExplosion, depending on meta.hitType.
 */
package com.norrivex.merge.plane.tycoon.game;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.RayCastCallback;
import com.esotericsoftware.spine.Bone;
import com.ui.BigInt;
import com.ui.ParticleEffect;
import com.ui.Widget;
import com.fui.tween.TweenFactory;
import com.norrivex.merge.plane.tycoon.JsonMeta;

import unnamed.SpineActor;

public class LaserBullet extends Widget {

    private final String bulletName = "Laser";
    private FightingLayer layer;
    private JsonMeta.BulletMeta meta;

    private SpineActor laserActor;
    /**
     * The root bone is scaled in X once at creation from meta.scale, and in Y each frame to the
     * beam length.
     */
    private Bone laserBone;

    /**
     * lastScaleY starts at 0, so the first non-zero length is always applied.
     */
    private float lastScaleY;
    private int bulletId;

    private FightingPlane owner;
    private String bulletType;
    private float offsetX, offsetY;
    private float scaledOffsetX;
    private float scale;

    public BigInt damage;
    private JsonMeta.BulletConfig config;

    /**
     * intervalLeft starts at intervalTime, so the first hit waits one full interval.
     */
    private float intervalTime, intervalLeft;
    private Vector2 rayEnd;
    private float angle;

    public LaserBullet(
            FightingLayer layer,
            int bulletId,
            FightingPlane owner,
            JsonMeta.BulletConfig config,
            BigInt damage,
            float angle
    ) {
        this.layer = layer;
        this.bulletId = bulletId;
        // The bullet meta for bulletId must exist, because meta.scale is read a few lines below.
        meta = layer.meta.bulletMetas.get(this.bulletId);
        this.owner = owner;
        this.bulletType = "planeBullet";

        this.config = config;
        intervalTime = config.intervalTime;
        intervalLeft = intervalTime;
        this.damage = damage;

        offsetX = config.deltaX;
        offsetY = config.deltaY;
        // The offsets are in pixels. Only the X offset is converted to meters for the ray; offsetY
        // is not used in the ray.
        scaledOffsetX = offsetX * layer.metersPerPixel;

        scale = meta.scale;
        this.angle = angle;
        createLaserActor();
    }
    public void updateLaser(float delta, boolean isFiring) {
        if (layer.paused) return;
        // Without an owner body there is no ray and no cooldown progress.
        if (owner.body == null) return;

        if (isFiring) {
            addTween(TweenFactory.fadeTo(0.15f, 1));
        } else {
            addTween(TweenFactory.fadeTo(0.15f, 0));
        }

        // castRay runs before the cooldown is reduced, so a hit this frame is checked against the
        // previous frame's value.
        castRay();
        // With intervalTime 0.2 and 60 fps, it takes about 12 frames before the next hit is
        // allowed.
        if (intervalLeft > 0) {
            intervalLeft -= delta;
        }
    }

    private void castRay() {
        Vector2 ownerPos = owner.body.getPosition();
        // y = -5 m lies below the bottom sensor (-3 to -1 m), so a ray that misses every monster
        // still reaches the sensor.
        rayEnd = new Vector2(ownerPos.x + scaledOffsetX, -5);
        // A one-element array lets the anonymous callback write its result out.
        Monster[] nearest = {null};
        Vector2 nearestPoint = new Vector2();
        layer.world.rayCast(new RayCastCallback() {
            @Override
            public float reportRayFixture(Fixture fixture, Vector2 point, Vector2 normal, float fraction) {
                // Box2D reports fixtures in no fixed order. Returning the fraction clips the ray at
                // a monster, so only nearer ones are reported after it and the last one is the
                // nearest; it still overrides the sensor length. -1 skips other fixtures without
                // lengthening the ray again.
                if (fixture.getUserData() instanceof Monster) {
                    switch (meta.hitType) {
                        case 1:
                            // hitType 1 and 3 end the beam at the hit point.
                            setLaserLength(Math.abs(ownerPos.y - point.y));
                            break;
                        case 2:
                            // hitType 2 always draws the full length, for example 9 m for an owner
                            // at y = 8 m, while the hit still goes to the nearest monster.
                            setLaserLength(ownerPos.y + 1f);
                            break;
                        case 3:
                            setLaserLength(Math.abs(ownerPos.y - point.y));
                            break;
                    }
                    nearest[0] = (Monster) fixture.getUserData();
                    nearestPoint.set(point);
                    setVisible(true);
                    return fraction;
                }

                if (fixture.getUserData() instanceof FightingLayer.BottomSensorHandler) {
                    setLaserLength(ownerPos.y + 1f);
                    return 1f;
                } else {
                    return -1f;
                }
            }
        }, new Vector2(ownerPos.x + scaledOffsetX, ownerPos.y), rayEnd);
        Monster monster = nearest[0];
        Vector2 point = nearestPoint;
        // Damage needs both a monster on the ray and an expired cooldown; the cooldown restarts
        // only after a hit.
        if (monster != null && intervalLeft <= 0) {
            // hitType 3 hands damage to a BulletExplosion and skips the immune check made on
            // the other path.
            if (meta.hitType == 3) {
                spawnExplosion(point, monster.slotIndex);
            } else {
                if (!monster.immune) {
                    monster.hurt(damage, point);
                    onHit(point);
                }
            }
            intervalLeft = intervalTime;
        }
    }

    private void setLaserLength (float length) {
        if (laserBone == null) {
            return;
        }
        float laserHeight = laserActor.getSkeletonHeight() + 100f;
        float pixelLength = length * layer.pixelsPerMeter;
        // For example, 5 m becomes 500 px, and against a 400 px skeleton plus 100 that gives a
        // scale of 1.0. setScaleY is only called when the value changes.
        float scale = pixelLength / laserHeight;
        if (lastScaleY != scale) {
            laserBone.setScaleY(scale);
            lastScaleY = scale;
        }
    }

    private void spawnExplosion(Vector2 point, int index) {
        // scl changes nearestPoint in place, from meters to pixels: (3.2, 4) m becomes (320, 400).
        Vector2 centerStage = point.scl(layer.pixelsPerMeter);
        BulletExplosion explosion = new BulletExplosion(layer, bulletType, damage, centerStage, meta, index);
        layer.addChild(explosion);
    }

    private void createLaserActor() {
        SpineActor laserActor = new SpineActor(bulletName);
        // With a -90 degree rotation and its pivot at (0.5, 1), the beam extends from the plane
        // along the ray and grows with its Y scale.
        laserActor.setRotation(-90);
        laserActor.setPivotEnabled(0.5f, 1f, true);
        addChild(laserActor);
        laserActor.playLoop("Loop");
        laserBone = laserActor.getRootBone();
        this.laserActor = laserActor;
        laserBone.setScaleX(scale);
    }

    private void onHit(Vector2 point) {
        // Like spawnExplosion, this scales point in place. It runs after hurt has already received
        // the point in meters.
        Vector2 centerStage = point.scl(layer.pixelsPerMeter);
        // hitEffectType 2 plays the Hit1 Spine animation, 3 plays a particle effect, and any other
        // value shows nothing.
        switch (meta.hitEffectType) {
            case 2:
                playSpineEffect("Hit1", "animation", centerStage, meta.hitEffectScale);
                break;
            case 3:
                playParticleEffect(meta.hitEffect, centerStage, meta.hitEffectScale);
                break;
        }
    }

    private void playSpineEffect(String skeletonName, String animName, Vector2 position, float scale) {
        SpineActor effect = new SpineActor(skeletonName);
        effect.setPivotEnabled(0.5f, 0.5f, true);
        layer.addChild(effect);
        effect.playWithDelay(animName, 0f);
        effect.getRootBone().setScale(scale);
        effect.setPosition(position.x, position.y);
        // The effect takes this laser's rotation.
        effect.setRotation(getRotation());
    }

    private void playParticleEffect(String name, Vector2 position, float scale) {
        // The particle file is chosen by the hitEffect name from the meta.
        ParticleEffect particle = new ParticleEffect("res/particles/" + name + ".plist");
        layer.addChild(particle);
        particle.setPivotEnabled(0.5f, 0.5f, true);
        particle.setEmitting(true);
        particle.setScale(scale);
        particle.setPosition(position.x, position.y);
    }

    public void dispose2() {
        // dispose2 only forwards to dispose.
        dispose();
    }

    /** Places the beam at its firing offset from the owner plane it is a child of. */
    public void setOffset(Vector2 offset) {
        setPosition(offset.x, offset.y);
    }
}
