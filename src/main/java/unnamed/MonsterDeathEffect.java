/*
 * Plays a particle burst scaled like the monster. The widget disposes itself when the burst is
 * disposed, so no caller has to remove it.
 */
package unnamed;

import com.norrivex.merge.plane.tycoon.game.FightingLayer;
import com.norrivex.merge.plane.tycoon.game.Monster;
import com.ui.ParticleEffect;
import com.ui.Widget;

/** A killed monster's explosion at the place it is put; it goes once the burst has died out. */
public class MonsterDeathEffect extends Widget {
   public MonsterDeathEffect(FightingLayer layer, Monster monster) {
      ParticleEffect burst = new ParticleEffect("res/particles/BigExplosion.plist");
      // A centred pivot puts the burst's middle at the widget's position.
      burst.setPivotEnabled(0.5f, 0.5f, true);
      burst.setScale(monster.getScaleX());
      addChild(burst);
      // Ties the widget's lifetime to the burst's.
      burst.addDisposeListener(target -> dispose());
   }
}
