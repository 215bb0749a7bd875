package com.norrivex.merge.plane.tycoon.game;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.RayCastCallback;
import com.ui.BigInt;
import com.ui.ParticleEffect;
import com.ui.Widget;
import com.fui.tween.TweenFactory;
import com.norrivex.merge.plane.tycoon.JsonMeta;

import unnamed.BulletTrail;
import unnamed.SpineActor;

/**
 * Beam weapon. Every frame it casts a ray from its owner toward the owner's target, drawing a
 * trail and dealing damage whenever the cooldown has run out.
 */
public class LaserWeapon extends Widget {
    private final String weaponType = "Laser";
    private FightingLayer layer;
    private int bulletIndex;
    private JsonMeta.BulletMeta bulletMeta;
    private FightingPlane owner;
    private String bulletType;
    private JsonMeta.BulletConfig config;
    private Vector2 targetPos;

    private float interval, cooldown;
    public BigInt damage;
    private float offsetX, offsetY, scaledOffsetX;

    private SpineActor beamActor;

    private float scale;
    private com.esotericsoftware.spine.Bone beamBone;
    private float lastScaleY;
    private float angle;

    public LaserWeapon(FightingLayer layer, int bulletIndex, FightingPlane owner, JsonMeta.BulletConfig config, BigInt damage, float angle) {
        this.layer = layer;
        this.bulletIndex = bulletIndex;
        this.bulletMeta = layer.meta.bulletMetas.get(bulletIndex);
        this.owner = owner;
        this.bulletType = "planeBullet";
        this.config = config;

        this.interval = config.intervalTime;
        // Cooldown starts full, so the first hit waits one whole interval.
        this.cooldown = this.interval;
        this.damage = damage;
        this.offsetX = config.deltaX;
        this.offsetY = config.deltaY;
        this.scaledOffsetX = offsetX * layer.metersPerPixel;
        this.scale = bulletMeta.scale;
        this.angle = angle;

        init();
    }

    private void init() {
    }

    /**
     * delta is the frame time that is subtracted from the cooldown.
     */
    public void updateFiring(float delta, boolean isFiring) {
        if(layer.paused) return;

        if(owner.body == null) return;

        if(isFiring) {
            addTween(TweenFactory.fadeTo(0.15f, 1));
        } else {
            addTween(TweenFactory.fadeTo(0.15f, 0));
        }
        castRay();

        // Cooldown only counts down while positive, so it can end up below zero by at most one
        // frame.
        if (cooldown > 0) {
            cooldown -= delta;
        }
    }

    private void castRay() {
        if(owner.target == null) return;
        // The ray is cast only after the target has arrived.
        if(owner.target != null && !owner.target.arrived) return;
        if(!owner.attacking ) return;

        // Both positions are in physics units. targetPos becomes the end of the ray.
        Vector2 startPos = owner.body.getPosition(); // 当前节点的世界坐标
        Vector2 endPos = owner.target.body.getPosition();
        this.targetPos = endPos;

        // Box2D reports fixtures in no set order. Returning the fraction clips the ray at a
        // monster, so only nearer ones are reported after it and the last one is the nearest;
        // returning -1 ignores the fixture and continues. The ray starts at the owner, shifted by
        // scaledOffsetX.
        Monster[] nearest = {null};
        Vector2 nearestPoint = new Vector2();
        layer.world.rayCast(new RayCastCallback() {
            @Override
            public float reportRayFixture(Fixture fixture, Vector2 point, Vector2 normal, float fraction) {
                if (fixture.getUserData() instanceof Monster) {
                    nearest[0] = (Monster) fixture.getUserData();
                    nearestPoint.set(point);
                    return fraction;
                } else if (fixture.getUserData() instanceof FightingLayer.BottomSensorHandler) {
                    // When the ray meets the bottom sensor, the beam length is set and the ray
                    // keeps going.
                    setBeamLength(startPos.y+1);
                }

                return -1;
            }
        }, new Vector2(startPos.x + scaledOffsetX, startPos.y), targetPos);
        // the nearest monster on the ray stops it
        if (nearest[0] == null) return;
        Monster monster = nearest[0];
        Vector2 point = nearestPoint;
        endPos = monster.body.getPosition();

        Vector2 direction = new Vector2(endPos.x - startPos.x, endPos.y - startPos.y);
        float angle = direction.angle(); // 获取射线与X轴的夹角（以度为单位）

        Vector2 ownerStagePos = owner.getStageOrigin();
        Vector2 monsterStagePos = monster.getStageOrigin();
        // The beam is drawn in stage pixels and stops 20 px short of the monster. For
        // example, owner at (100,100) and monster at (100,500) give an end point near
        // (100,480).
        float distance = ownerStagePos.dst(monsterStagePos)-20;

        float targetX = (float) (ownerStagePos.x + distance * Math.cos(angle * 3.14 / 180.0));
        float targetY = (float) (ownerStagePos.y + distance * Math.sin(angle * 3.14 / 180.0));

        Vector2 end = new Vector2(targetX, targetY);
        // A trail is added for the monster hit on every frame, whether or not damage is
        // dealt.
        BulletTrail trail = new BulletTrail(ownerStagePos, end, 36, 8);
        layer.addChild(trail);

        // hitType 3 spawns a BulletExplosion at the hit point instead of dealing direct
        // damage. An immune monster takes no damage and shows no effect, but the
        // cooldown still resets.
        if(cooldown <= 0) {
            if(bulletMeta.hitType == 3) {
                // 生成一个子弹
                spawnExplosion(point, monster.slotIndex);
            } else {
                if (!monster.immune) {
                    monster.hurt(damage, point);
                    playHitEffect(end);
                }
            }

            cooldown = interval;
        }
        setVisible(true);
    }

    /**
     * 按长度拉伸光束
     */
    private void setBeamLength(float length) {
        if(beamBone != null) {
            int extraLength = 100;
            float beamHeight = beamActor.getHeight() + extraLength;
            // For example, a height of 300 and length 2 give 200 / 400 = 0.5. The bone is only
            // touched when the value changes.
            float scaleY = length*layer.pixelsPerMeter / beamHeight;
            if(lastScaleY != scaleY) {
                beamBone.setScaleY(scaleY);
                lastScaleY = scaleY;
            }
        }
    }

    private void spawnExplosion(Vector2 point, int slot) {
        // scl changes the callback's point in place, turning physics units into pixels.
        Vector2 startPoint = point.scl(layer.pixelsPerMeter);
        BulletExplosion explosion = new BulletExplosion(layer, bulletType,
                this.damage,
                startPoint,
                this.bulletMeta,
                slot
        );
        layer.addChild(explosion);
    }

    private void playHitEffect(Vector2 point) {

        // Only effect types 2 (spine) and 3 (particles) play anything.
        switch (bulletMeta.hitEffectType) {
            case 2:
                // 子弹击中动画
                playSpineEffect("Hit1", "animation", point, bulletMeta.hitEffectScale);

                break;
            case 3:
                playParticleEffect(bulletMeta.hitEffect, point, bulletMeta.hitEffectScale);
                break;
        }

    }

    private void playSpineEffect(String skelName, String aniName, Vector2 pos, float scale) {
        // 子弹击中动画
        SpineActor effect = new SpineActor(skelName);
        // Centers the effect on the hit point.
        effect.setPivotEnabled(0.5f, 0.5f, true);

        layer.addChild(effect);
        effect.playWithDelay(aniName, 0);
        effect.getRootBone().setScale(scale);
        effect.setPosition(pos.x, pos.y);
        effect.attachTo(layer);
    }

    private void playParticleEffect(String effectName, Vector2 pos, float scale) {
        ParticleEffect particle = new ParticleEffect("res/particles/"+effectName+".plist");
        layer.addChild(particle);
        particle.setPivotEnabled(0.5f, 0.5f, true);
        particle.setEmitting(true);
        particle.setScale(scale);
        particle.setPosition(pos.x, pos.y);
    }

    public void stop() {
        dispose();
    }

    /** Places the beam at its firing offset from the owner plane it is a child of. */
    public void setOffset(Vector2 offset) {
        setPosition(offset.x, offset.y);
    }
}
