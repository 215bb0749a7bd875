/*
 * A boss enemy flies from its start position to its target over two seconds and stays immune until
 * it arrives, then wanders as a monster does. Its max health and its power both start as the
 * monster manager's initial hp for the stage's boss, multiplied by the stage's boss hp
 * coefficient. Damage lowers power: while the boss is in play, power falling below zero resets the
 * battle, and otherwise the scene's boss hp bar is refreshed. A countdown, starting from the limit
 * time of the stage meta at the player's clamped level, runs only while neither the scene
 * component nor the fighting layer is paused.
 */
package com.norrivex.merge.plane.tycoon.game;

import com.badlogic.gdx.math.Vector2;
import com.ui.BigInt;
import com.fui.tween.EaseType;
import com.fui.tween.Tween;
import com.fui.tween.TweenFactory;
import com.norrivex.merge.plane.tycoon.GameScene;
import com.norrivex.merge.plane.tycoon.JsonMeta;

public class BossNode extends Monster {
    private int bossId;
    public boolean ready;
    public boolean paused;
    public float remainingTime;
    public float limitTime;

    public BossNode(FightingLayer layer, String name, JsonMeta.StageMeta stageMeta, Vector2 startPos, Vector2 targetPos) {
        super(layer, stageMeta.bossId, name, startPos, targetPos);
        bossId = stageMeta.bossId;
        maxHp = player.monsterManager.getInitHp(bossId).mul(stageMeta.bossHpCoef);
        power = maxHp;
        remainingTime = jsonMeta.stageMetas.get(player.getClampedLevel()).limitTime;
        limitTime = remainingTime;
        nameLabel.setScale(0.4f);
        damageTextRise = 100;
        initSpine();
        refreshLabel();
        // Set before flyIn starts, so hits during the two-second entry cannot reset the battle;
        // the flyIn callback clears it on arrival.
        immune = true;
        flyIn();
    }

    private void flyIn() {
        addTween(TweenFactory.sequence(new Tween[]{
                TweenFactory.moveTo(2.000f, targetPos.x, targetPos.y, EaseType.SineOut),
                TweenFactory.callback(() -> {
                    onArrived();
                    ready = true;
                    immune = false;
                })
        }));
    }

    public void playExit(Runnable runnable) {
        // dying and immune both stop reportDamage from resetting the battle while the boss leaves;
        // runnable runs once the two-second move to y = -200 ends.
        dying = true;
        immune = true;
        ready = false;
        addTween(TweenFactory.sequence(new Tween[]{
                TweenFactory.moveTo(2.0f, getX(), -200, EaseType.SineOut),
                TweenFactory.callback(() -> {
                    runnable.run();
                })
        }));

    }

    @Override
    public void act(float delta) {
        if (stage.getCurrentComponent() != null && stage.getCurrentComponent().isPaused()) {
            return;
        }
        if (layer.paused) {
            return;
        }
        super.act(delta);

        // The guard makes checkBossEnd fire once: only the tick that crosses zero calls it, and
        // later ticks skip the block.
        if (remainingTime > 0) {
            remainingTime -= delta;
            if (remainingTime <= 0) {
                // time is up
                layer.checkBossEnd();
            }
        }
    }


    @Override
    protected void reportDamage(BigInt damagePower) {
        // Power drops even while dying or immune, because those flags only gate the reset, so hits
        // during entry or exit still lower the shown number.
        power = power.sub(damagePower);
        if (!dying && !immune && power.lessThan(0)) {
            power.setZero();
            layer.resetBattle();
        } else {
            if (stage!=null&&stage.getCurrentComponent() != null) {
                ((GameScene) stage.getCurrentComponent()).updateBossHp();
            }
        }
        refreshLabel();
    }


    /** The entry move has ended: the boss drifts on its move rule from here, as a monster does. */
    private void onArrived() {
        randomizeMove();
        canWander = true;
        arrived = true;
    }

    @Override
    public void refreshLabel() {
        if (nameLabel != null && power != null) {
            nameLabel.setText(power.toUnit());
        }

    }


}
