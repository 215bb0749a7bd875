/*
 * Creates a static circular Box2D fixture at the hit point and plays the bullet's bomb effect on
 * the fighting layer at the same place. The constructor builds the body first, then starts the
 * effect, and the effect's animation length becomes the countdown in act(). When the countdown
 * ends, explode() tears down the body once the world is unlocked. The exploded flag makes sure
 * that happens only once.
 */
package com.norrivex.merge.plane.tycoon.game;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.ui.BigInt;
import com.ui.Widget;
import com.norrivex.merge.plane.tycoon.JsonMeta;

import unnamed.SpineActor;

/**
 * 子弹爆炸：播放爆炸动画，动画结束后移除碰撞体
 */
public class BulletExplosion extends Widget implements FightingLayer.CollisionHandler {
    /**
     * Seconds left before the explosion body is removed. Set from the effect animation's length
     * and counted down in act().
     */
    private float effectTime;          //效果持续时间
    public int slot;
    private Vector2 position;
    private FightingLayer layer;
    private String bulletType;

    public BigInt damage;

    private JsonMeta.BulletMeta bulletMeta;

    private Body body;

    public BulletExplosion(FightingLayer layer, String bulletType, BigInt damage, Vector2 startPos, JsonMeta.BulletMeta meta, int slot) {
        this.layer = layer;
        this.bulletType = bulletType;
        this.damage = damage;
        this.position = startPos;
        this.bulletMeta = meta;
        this.slot = slot;

        // createBody reads layer, bulletType, position and bulletMeta, so all of these must be
        // assigned before it runs.
        createBody();
        initEffect();
        enableStateUpdate();
    }

    /**
     * Set only inside explode(), once the body is being torn down; after that act() stops calling
     * explode().
     */
    private boolean exploded = false;
    private void initEffect() {
        SpineActor effect = new SpineActor(bulletMeta.bombEffect);
        effect.setPivotEnabled(0.5f, 0.5f, true);

        // The effect is added to the layer, not to this widget, so removing this widget does not
        // remove the animation.
        layer.addChild(effect);
        effect.playWithDelay("animation", 0);
        effect.getRootBone().setScale(bulletMeta.bombEffectScale);
        effect.setPosition(position.x, position.y);
        effect.setRotation(this.getRotation());
        // The body's lifetime equals one play of "animation". For example, a 0.8 s clip keeps the
        // blast area active for about 0.8 s.
        effectTime = effect.animations.get("animation").getDuration();
    }

    @Override
    public void onContact(FightingLayer.CollisionHandler other, Vector2 collisionPos) {
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Example: a 0.8 s clip with 0.3 s frames goes to 0.5, then 0.2, then -0.1; explode()
        // first runs on the following frame, when effectTime is no longer above zero.
        if (effectTime > 0) {
            effectTime -= delta;
        } else {
            // Once the time runs out, explode() is retried every frame until it succeeds, because
            // it does nothing while the world is locked.
            if (!exploded) {
                explode();
            }
        }
    }

    private void explode() {
        if (layer.world.isLocked()) {
            //World is locked: a physics step is running,
            //so the body can't be destroyed now.
            return;
        }
        // The exploded flag and the null check make this run at most once. The body is set to null
        // last so that any later call falls through.
        if (!exploded && body != null) {
            exploded = true;
            dispose();
            // Destroying the body also destroys its fixture. body.getWorld() is layer.world,
            // because the body was created there.
            body.getWorld().destroyBody(body);
            body = null;
        }
    }

    public void createBody() {
        BodyDef bodydef = new BodyDef();
        short maskBits, categoryBits;
        boolean bullet;
        int groupIndex;
        boolean sensor;
        // Box2D lets two fixtures collide only if each one's categoryBits overlaps the other's
        // maskBits. A negative groupIndex that both share blocks the contact. The default case has
        // mask 0, so it touches nothing.
        switch (bulletType) {
            // Worked case: this fixture (category 3, mask 1) meeting a monsterBullet explosion
            // (category 1, mask 2) passes both overlap tests, 3&2 and 1&1. Both share groupIndex
            // -1, though, so they never touch.
            case "planeBullet":
                //负的groupIndex：同组之间不碰撞
                groupIndex = -1;
                maskBits = 1;
                categoryBits = 3;
                //子弹需要模拟高速碰撞检测
                bullet = true;
                //传感器状态，只检测碰撞，但不会发生碰撞反应（不会被挤开）
                sensor = true;
                break;
            // Category 1, mask 2: touches fixtures whose category has bit 2 and whose mask has bit
            // 1, unless they are also in group -1.
            case "monsterBullet": {
                groupIndex = -1;
                maskBits = 2;
                categoryBits = 1;
                //子弹需要模拟高速碰撞检测
                bullet = true;
                //传感器状态，只检测碰撞，但不会发生碰撞反应（不会被挤开）
                sensor = true;
                break;
            }
            // Any other type string lands here and gives a fixture that collides with nothing.
            default: {
                groupIndex = 0;
                maskBits = 0x00;
                categoryBits = 0x00;
                bullet = false;
                sensor = false;
                break;
            }
        }

        // The body is static, so the blast area stays at the start position.
        bodydef.type = BodyDef.BodyType.StaticBody;
        //像素转米
        bodydef.position.set(position.x * layer.metersPerPixel, position.y * layer.metersPerPixel);

        // Position is in meters: if metersPerPixel were 0.01, a start point at (300, 500) px would
        // place the body at (3, 5) m.
        body = layer.world.createBody(bodydef);
        FixtureDef fixturedef = new FixtureDef();
        //碰撞半径
        CircleShape shape = new CircleShape();
        // bombRadius is in pixels and is scaled like the position, so 40 px at 0.01 would give a
        // 0.4 m circle.
        shape.setRadius(bulletMeta.bombRadius * layer.metersPerPixel);
        fixturedef.shape = shape;
        fixturedef.density = 0.5f;
        fixturedef.friction = 0f;
        fixturedef.restitution = 1f;
        fixturedef.filter.groupIndex = (short) groupIndex;
        fixturedef.filter.maskBits = maskBits;
        fixturedef.filter.categoryBits = categoryBits;
        //设置子弹状态
        body.setBullet(bullet);
        //设置子弹传感器状态
        fixturedef.isSensor=sensor;
        // The fixture's user data is this object, the FightingLayer.CollisionHandler for contacts
        // on it.
        body.createFixture(fixturedef).setUserData(this);
        // Box2D copies the shape into the fixture, so the shape can be freed right after
        // createFixture.
        shape.dispose();
    }
}
