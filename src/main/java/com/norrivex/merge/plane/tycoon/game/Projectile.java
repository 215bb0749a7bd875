/*
 * Drives one bullet in the fight. The constructor looks up its BulletMeta, builds a sprite, spine
 * or particle visual, sets rotation and physics velocity from angle, and plays a shoot effect.
 * After that, contacts, per-frame bounds checks and level changes decide when removeBody ends it.
 * Hit type 3 hands its damage to a BulletExplosion aimed at the struck monster's slot. Spine and
 * particle effects are added to the layer, not to the bullet.
 */
package com.norrivex.merge.plane.tycoon.game;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.ui.BigInt;
import com.ui.ImageObject;
import com.ui.ParticleEffect;
import com.norrivex.merge.plane.tycoon.JsonMeta;
import unnamed.SpineActor;

public class Projectile extends PhysicsEntity {

    /**
     * Looked up by the constructor from jsonMeta.bulletMetas with the same id given to the entity;
     * every visual, speed and effect choice reads it.
     */
    public JsonMeta.BulletMeta meta;
    /**
     * Handed unchanged to a BulletExplosion for hit type 3; the other hit types do not read it
     * here.
     */
    public BigInt damage;
    private Vector2 startPos;
    /**
     * Degrees; applyAngle and updateVelocity both read it, so it must be set before either is
     * called again.
     */
    public float angle;
    private int bulletId;


    public Projectile(FightingLayer layer, String typeName, int id, Vector2 startPos, BigInt damage, float angle) {
        super(layer, id, typeName, startPos);
        meta = jsonMeta.bulletMetas.get(id);
        this.damage = damage;
        this.startPos = startPos;
        this.angle = angle;
        this.bulletId = id;

        // Init visual: 1 sprite, 2 spine, 3 particle
        switch (meta.assetType) {
            // An assetType outside 1 to 3 adds no visual child; the body, velocity and shoot
            // effect are still set up.
            case 1:
                initSprite();
                break;
            case 2:
                initSpine();
                break;
            case 3:
                initParticle();
                break;
        }

        // Rotation is set before playShootEffect, which copies getRotation() onto a spine shoot
        // effect, so the effect faces the bullet's way.
        applyAngle();
        updateVelocity();
        playShootEffect();
    }


    public void applyAngle() {
        // For a monster bullet this first rotation is overwritten: angle 30 ends as 210.
        setRotation(angle);
        // Monster bullets face the opposite way.
        if (typeName.equals("monsterBullet")) {
            setRotation(angle + 180);
        }
    }

    public void updateVelocity() {
        // An angle of 0 gives direction (0, -1) before scaling, and 90 gives (1, 0). Monster
        // bullets then have y mirrored.
        float directionAngle = angle - 90;
        // Math.toRadians(a) = a*PI/180
        float radians = directionAngle * MathUtils.degreesToRadians;
        float vy = MathUtils.sin(radians);
        float vx = MathUtils.cos(radians);
        Vector2 linearVelocity = new Vector2(vx, vy);
        // Speed is scaled by 0.01, the inverse of the 100 factor used to turn body positions into
        // view coordinates in playHitEffect.
        scratch = linearVelocity.scl(meta.speed * layer.metersPerPixel);
        // For Monster Bullet
        if (typeName.equals("monsterBullet")) {
            scratch = new Vector2(scratch.x, -scratch.y);
        }
        // A player bullet at angle 0 gets (0, -speed × metersPerPixel); a monster bullet at angle
        // 0 gets (0, +speed × metersPerPixel) after the mirror.
        body.setLinearVelocity(scratch);
    }

    private void initSprite() {
        ImageObject image = new ImageObject("space_common/bullet/" + meta.assetName);
        addChild(image);
        image.setPivotEnabled(0.5f, 0.5f, true);
        image.setScale(meta.scale);
    }

    private void initParticle() {
        ParticleEffect particle = new ParticleEffect("res/particles/" + meta.assetName + ".plist");
        addChild(particle);
        particle.setPivotEnabled(0.5f, 0.5f, true);
        particle.setScale(meta.scale);
    }

    private void initSpine() {
        // Unlike the sprite and particle, the spine is turned -90 and pivoted at (0.5, 1), its
        // scale goes on the root bone, and it loops its stand animation.
        SpineActor spine = new SpineActor(meta.assetName);
        spine.setRotation(-90);
        spine.setPivotEnabled(0.5f, 1f, true);
        addChild(spine);
        spine.play("stand", true);
        spine.getRootBone().setScale(meta.scale);
    }

    @Override
    public void onContact(FightingLayer.CollisionHandler other, Vector2 normal) {
        // The bottom sensor never triggers a hit effect or removal.
        if (other instanceof FightingLayer.BottomSensorHandler) {
            return;
        }
        // Type 1 stops on first contact. Type 2 keeps flying and plays an effect on every contact.
        // Type 3 reacts only to monsters, replacing itself with a BulletExplosion aimed at that monster's
        // slot.
        switch (meta.hitType) {
            // Any hitType other than 1, 2 or 3 ignores contacts.
            case 1:
                // playHitEffect reads the body's position, so it runs before removeBody.
                playHitEffect();
                removeBody();
                break;
            // Type 2 is never removed by a contact; only checkOutOfBounds or a level change end
            // it.
            case 2:
                playHitEffect();
                break;
            case 3:
                if (other instanceof Monster) {
                    spawnExplosion(((Monster) other).slotIndex);
                    removeBody();
                }
                break;
        }

    }


    private void spawnExplosion(int monsterIdx) {
        // The explosion starts at the bullet's current worldPos and carries its damage and meta;
        // it is added to the layer, not to this bullet.
        BulletExplosion explosion = new BulletExplosion(layer, typeName, damage, worldPos, meta, monsterIdx);
        layer.addChild(explosion);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Once the body is gone, the bounds and level checks stop for this bullet.
        if (body == null) {
            return;
        }
        checkOutOfBounds();
        // While the level changes, every live bullet's body is removed on its next frame.
        if (player.levelChanged) {
            removeBody();
        }
    }

    public void checkOutOfBounds() {
        if (body == null) {
            return;
        }
        // The body is removed once it is more than 200 past any level edge, checked vertically
        // then horizontally.
        float y = worldPos.y;
        // With a height of 1920, y = 2150 is removed, while y = 2100 and y = -150 are kept.
        if (y < -200 || y > layer.app.getHeight() + 200) {        // up and bottom
            removeBody();
        }
        float x = worldPos.x;
        if (x < -200 || x > layer.app.getWidth() + 200) {                   // left  and right
            removeBody();
        }
    }

    private void playHitEffect() {
        if (body == null) {
            return;
        }
        // Scaling by pixelsPerMeter turns the body position into layer coordinates; with a factor
        // of 100, (3, 5) becomes (300, 500).
        Vector2 hitPos = body.getPosition().scl(layer.pixelsPerMeter);
        // Effect types other than 2 (spine) and 3 (particle) show nothing.
        switch (meta.hitEffectType) {
            case 2:
                spawnSpineEffect(meta.hitEffect, "animation", hitPos, meta.hitEffectScale);
                break;
            case 3:
                spawnParticleEffect(meta.hitEffect, hitPos, meta.hitEffectScale);
                break;
        }
    }

    private void playShootEffect() {
        // Called once, from the constructor; any type but 2 and 3 shows no shoot effect, and the
        // effect stays at startPos rather than following the bullet.
        switch (meta.shootEffectType) {
            case 2:
                spawnSpineEffect(meta.shootEffect, "animation", startPos, meta.shootEffectScale);
                break;
            case 3:
                spawnParticleEffect(meta.shootEffect, startPos, meta.shootEffectScale);
                break;
        }
    }


    private void spawnSpineEffect(String asset, String action, Vector2 pos, float scale) {
        SpineActor spineActor = new SpineActor(asset);
        spineActor.setPivotEnabled(0.5f, 0.5f, true);
        layer.addChild(spineActor);
        spineActor.playWithDelay(action, 0f);
        spineActor.getRootBone().setScale(scale);
        spineActor.setPosition(pos.x, pos.y);
        // The effect copies the bullet's rotation at the moment it spawns; particle effects get
        // none.
        spineActor.setRotation(getRotation());
    }

    private void spawnParticleEffect(String asset, Vector2 pos, float size) {
        ParticleEffect particle = new ParticleEffect("res/particles/" + asset + ".plist");
        layer.addChild(particle);
        particle.setPivotEnabled(0.5f, 0.5f, true);
        // Emission starts at once; the size argument is used as the effect's scale.
        particle.setEmitting(true);
        particle.setScale(size);
        particle.setPosition(pos.x, pos.y);
    }


}
