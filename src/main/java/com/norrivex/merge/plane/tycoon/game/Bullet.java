/*
 * Holds one firing slot of a plane or a monster, built from a bullet config and meta. It turns
 * fire calls into projectiles, sideways bezier missiles or attached laser weapons according to
 * meta.bulletType. The owner calls update every frame to run scheduled actions, the cooldown and
 * any live laser. The owner also calls fire with a body-space origin and target, which are scaled
 * to pixels here. A slot stays silent until the config's start delay has passed, and the repeating
 * types then fire at most once per intervalTime. Damage is the owner's attack times the config's
 * damage ratio and is handed to each spawned shot.
 */
package com.norrivex.merge.plane.tycoon.game;

import com.badlogic.gdx.math.Vector2;
import com.ui.ActionQueue;
import com.ui.BigInt;
import com.ui.DebugLog;
import com.ui.Widget;
import com.norrivex.merge.plane.tycoon.JsonMeta;

public class Bullet {
    /**
     * Runs delayed actions, such as the start delay that sets ready and the wind-up before a
     * monster shot, as update drives it.
     */
    private ActionQueue actions = new ActionQueue();
    private boolean ready;// 是状态，不是动作

    // 依赖
    private FightingPlane owner;
    /**
     * Only one of owner and monsterOwner is set, depending on the constructor used; the fire
     * branches test which one is non-null.
     */
    private Monster monsterOwner;
    private JsonMeta.BulletConfig config;
    private JsonMeta.BulletMeta meta;
    private FightingLayer layer;
    private Widget bulletLayer;

    // 收到飞机数据
    private int index;// 弹幕身份
    private int bulletType; // 弹幕种类
    private float angle;// 弹幕角度
    /**
     * Counts down in update; fire only shoots while it is at or below zero.
     */
    private float cooldown = 0f;
    public float intervalTime;// 弹幕的发射间隔，可能产生变化

    // 自身行为数据
    private Vector2 origin;
    private Vector2 targetPos;
    private BigInt damage;// 只用来发给子弹

    // 运行时
    public LaserBullet chainBullet;
    /**
     * Set when a chain or link laser spawns; while one is non-null, fire spawns no other of that
     * kind.
     */
    public LaserWeapon linkBullet;
    private String ownerType; // "planeBullet" / "monsterBullet"

    // =========================
    // 构造（公共部分）
    // =========================
    public Bullet(int index, JsonMeta.BulletConfig config, JsonMeta.BulletMeta meta) {
        // 收到弹幕卡
        this.index = index;
        this.config = config;
        this.meta = meta;
        this.bulletType = meta.bulletType;
        this.intervalTime = config.intervalTime;
        this.angle = config.angle;
        // ready turns true only after the config delay elapses through update, so the slot fires
        // nothing before then.
        this.actions.schedule(config.delayTime, () -> ready = true);
    }

    public void resetInterval() {
        this.intervalTime = config.intervalTime;
    }

    // =========================
    // 构造 A：玩家弹幕（FightingPlane 用）
    // =========================
    public Bullet(FightingPlane owner, int index, JsonMeta.BulletConfig config, JsonMeta.BulletMeta meta) {
        this(index, config, meta);
        this.owner = owner;
        this.layer = owner.layer;
        this.bulletLayer = layer.bulletLayer;
        this.ownerType = "planeBullet";
        this.damage = owner.attack.mul(config.damageRatio);
        // A zero plane damage is raised to 1, so plane shots start with at least 1 damage;
        // recalcDamage and the monster constructor apply no such floor.
        if (damage.isZero()) {damage = new BigInt(1);}
    }

    public void recalcDamage(FightingPlane owner, BigInt baseAttack) {
        // Replaces the damage for shots fired from now on; shots already spawned keep the value
        // they were given.
        this.damage = baseAttack.mul(config.damageRatio);
        DebugLog.log("m_attack", damage, baseAttack);
    }

    // =========================
    // 构造 B：敌人弹幕（Monster 用）
    // =========================
    public Bullet(Monster monsterOwner, int index, JsonMeta.BulletConfig config, JsonMeta.BulletMeta meta) {
        this(index, config, meta);
        this.monsterOwner = monsterOwner;
        this.layer = monsterOwner.layer;
        this.bulletLayer = layer.bulletLayer;
        this.ownerType = "monsterBullet";
        this.damage = monsterOwner.attack.mul(config.damageRatio);
    }

    // =========================
    // 发射
    // =========================
    public void fire(Vector2 bodyOrigin, Vector2 bodyTarget, float parentAngle) {
        // Copies are scaled from body units to pixels with the layer's pixelsPerMeter, so the
        // caller's vectors are left unchanged.
        this.origin = bodyOrigin.cpy().scl(layer.pixelsPerMeter);
        this.targetPos = bodyTarget.cpy().scl(layer.pixelsPerMeter);

        // Types 1, 3 and 4 depend on ready and the cooldown. Type 2 only needs a plane owner,
        // ready and no live chain, so it spawns once and then stays attached. Any other type fires
        // nothing.
        switch (bulletType) {
            case 1:
                if (cooldown <= 0f && ready) {
                    fireBasic(parentAngle);
                    cooldown = intervalTime;
                }
                break;
            case 2:
                if (owner != null && chainBullet == null && ready) {
                    fireChain(parentAngle);
                }
                break;
            case 3:
                if (cooldown <= 0f && ready) {
                    fireSideways();
                    cooldown = intervalTime;
                }
                break;
            case 4:
                if (cooldown <= 0f && ready) {
                    // A live link laser blocks both a new link and the cooldown restart.
                    if (linkBullet == null) {
                        fireLink(parentAngle);
                        cooldown = intervalTime;
                    }
                }
                break;
        }
    }

    // =========================
    // 内部发射分支
    // =========================
    private void fireBasic(float parentAngle) {
        if (owner != null) {
            // Wingmen aim with the parent plane's angle instead of the config angle.
            if (owner.typeName.equals("wingman")) {
                spawnWingmanBullet(parentAngle);
            } else {
                spawnBullet();
            }
        } else if (monsterOwner != null) {
            // Monsters play an attack animation first, attack2 for a boss node, and the shot
            // leaves after the config delay. It reads origin when the delay ends, so a fire call
            // in between moves its start point.
            if (monsterOwner instanceof BossNode) {
                monsterOwner.spineAnim.play("attack2", false);
            } else monsterOwner.spineAnim.play("attack1", false);
            actions.schedule(config.delayTime, () -> {
                spawnBullet();
            });
        }
    }

    private void fireLink(float angle) {
        if (owner != null) {
            if (linkBullet == null) {
                spawnLink(angle);
            }
        }
    }

    private void fireChain(float parentAngle) {
        if (owner != null) {
            if (chainBullet == null) {
                spawnChain(parentAngle);
            }
        }
    }

    private void fireSideways() {
        if (owner != null || monsterOwner != null) {
            spawnSideways();
        }
    }

    // =========================
    // 生成（Projectile / Laser / BezierMissile）
    // =========================

    private void spawnBullet() {
        // The start point is the pixel origin shifted by the config offset.
        Vector2 worldStart = new Vector2(
                origin.x + config.deltaX,
                origin.y + config.deltaY
        );
        Projectile projectile = new Projectile(
                layer,
                ownerType,
                index,
                worldStart,
                damage,
                angle
        );
        bulletLayer.addChild(projectile);
    }

    private void spawnWingmanBullet(float parentAngle) {
        Vector2 worldStart = new Vector2(
                origin.x + config.deltaX,
                origin.y + config.deltaY
        );
        Projectile projectile = new Projectile(
                layer,
                ownerType,
                index,
                worldStart,
                damage,
                parentAngle
        );
        bulletLayer.addChild(projectile);
    }

    private void spawnChain(float parentAngle) {
        LaserBullet chain = new LaserBullet(
                layer,
                index,// 用索引标记激光
                owner,
                config,
                damage,
                parentAngle
        );
        // The laser is attached to the plane widget, drawn behind it at z-index -1 and offset by
        // the config delta.
        owner.addChild(chain);
        chain.setOffset(new Vector2(config.deltaX, config.deltaY));// 发射偏移
        chain.setZIndex(-1);
        this.chainBullet = chain;
    }

    private void spawnLink(float angle) {
        LaserWeapon link = new LaserWeapon(
                this.layer,
                index,
                owner,
                config,
                damage,
                angle
        );
        owner.addChild(link);
        link.setOffset(new Vector2(config.deltaX, config.deltaY));// 发射偏移
        link.setZIndex(-1);
        this.linkBullet = link;
        DebugLog.log("m_link", linkBullet);
    }

    private void spawnSideways() {
        Vector2 worldStart = new Vector2(
                origin.x + config.deltaX,
                origin.y + config.deltaY
        );
        // The curve side follows the sign of deltaX: positive flies right, zero or negative flies
        // left.
        String flightType = config.deltaX > 0 ? "right" : "left";
        BezierMissile missile = new BezierMissile(
                layer,
                ownerType,
                index,
                worldStart,
                targetPos,
                damage,
                angle,
                flightType
        );
        bulletLayer.addChild(missile);
    }

    // =========================
    // 每帧更新
    // =========================
    public void update(float delta, boolean seekTarget) {

        // Actions run first, so ready and delayed monster shots are handled before the cooldown
        // step.
        actions.update(delta);

        // Once the cooldown reaches zero or below, the next update reloads it to intervalTime
        // whether or not a shot went out. That gives fire one window between those two updates:
        // with interval 0.5 and 0.1 steps, it falls to about 0 after five frames and is reloaded
        // on the following one.
        if (cooldown > 0f) {
            cooldown -= delta;
        } else {
            cooldown = intervalTime;
        }

        // Live lasers update every frame with seekTarget, whatever the cooldown is.
        if (chainBullet != null) {
            chainBullet.updateLaser(delta, seekTarget);
        }

        if (linkBullet != null) {
            linkBullet.updateFiring(delta, seekTarget);
        }
    }

    public void stop() {
        // 停止激光类武器发射
        if (chainBullet != null) {
            // Only the attached lasers are stopped here; projectiles already in flight are not
            // touched.
            chainBullet.dispose();
        }
        if (linkBullet != null) {
            linkBullet.stop();
        }
    }
}
