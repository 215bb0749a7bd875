/*
 * Keeps two child containers, world and top, and places short-lived effects in them from stage
 * coordinates. Every placement first converts the given stage point into that container's local
 * space, then positions a widget pivoted on its centre. The typed fly effect picks an image, a HUD
 * or park target and an event, then hands off to the general fly routine. That routine's tween
 * sequence waits, arcs, pops, runs the callback and removes the icon. The typed version reads its
 * GameScene from parent and the player from stage, so the layer must sit directly under a
 * GameScene on a PlaneGame stage.
 */
package unnamed;

import com.badlogic.gdx.math.Vector2;
import com.fui.tween.EaseType;
import com.fui.tween.Tween;
import com.fui.tween.TweenFactory;
import com.norrivex.merge.plane.tycoon.GameEvent;
import com.norrivex.merge.plane.tycoon.GameScene;
import com.norrivex.merge.plane.tycoon.PlaneGame;
import com.norrivex.merge.plane.tycoon.Player;
import com.ui.FrameAnimator;
import com.ui.ImageObject;
import com.ui.ParticleEffect;
import com.ui.Widget;

/**
 * The game scene's top layer (component "TopLayer", GameScene child m_topLayer): a world node for
 * the park's flying planes and ghosts, a top node above it for guide hands, the merge movie clip,
 * particle bursts and the reward flights to the HUD. It covers the stage from its origin, so the
 * positions it is given are stage positions.
 */
public class TopLayer extends Widget {
   private final Widget world = new Widget();
   private final Widget top = new Widget();

   public TopLayer() {
      addChild(world);
      addChild(top);
      // world gets z-index 1 and top gets 2, so top's guide hands, bursts and fly icons sort above
      // world's planes.
      world.setZIndex(1);
      top.setZIndex(2);
   }

   public void addToWorld(Widget widget) {
      world.addChild(widget);
   }

   public void addTopNode(Widget widget) {
      top.addChild(widget);
   }

   /** The point at fractions (ax, ay) of widget's box, in this layer's coordinates. */
   public Vector2 convertPosition(Widget widget, float ax, float ay) {
      return convertPointFrom(widget, ax, ay);
   }

   /** Plays the movie clip space_effect/clip once, centred on the stage point pos. */
   public FrameAnimator addMovieClip(Vector2 pos, String clip, float scale) {
      // The clip is created from the stage's packages, so the layer must already be on a stage.
      // The cast requires the resource to be a FrameAnimator.
      FrameAnimator movie = (FrameAnimator) stage.packages.createWidget("space_effect/" + clip);
      world.addChild(movie);
      movie.setPivotEnabled(0.5f, 0.5f, true);
      movie.setScale(scale);
      // The centre pivot is set first, so the clip's centre, not its corner, lands on pos.
      movie.setPositionFrom(world.stageToLocalPoint(pos.x, pos.y));
      // It plays once from frame 0 and holds its last frame. This method never removes it, so the
      // caller can use the returned animator to do so.
      movie.setRepeatable(false);
      movie.setStopOnEnd(true);
      movie.playFrom(0);
      return movie;
   }

   /** A burst of res/particles/name.plist at the stage point pos; it removes itself when done. */
   public ParticleEffect addParticleEffect(Vector2 pos, String name) {
      ParticleEffect effect = new ParticleEffect("res/particles/" + name + ".plist");
      top.addChild(effect);
      effect.setPivotEnabled(0.5f, 0.5f, true);
      effect.setPositionFrom(top.stageToLocalPoint(pos.x, pos.y));
      return effect;
   }

   /**
    * A reward icon of type "gold", "diamond", "park" or "limit" flies from the stage point from to
    * its HUD target after delay seconds; on arrival the target is told (the event it listens to).
    */
   public void playFlyEffect(String type, Vector2 from, float delay) {
      // Both casts throw ClassCastException unless the parent is a GameScene and the stage is a
      // PlaneGame.
      GameScene scene = (GameScene) parent;
      Player player = ((PlaneGame) stage).player;
      String image;
      Vector2 end;
      GameEvent arrived;
      switch (type) {
         case "gold":
            image = "space_main/img/gold";
            // The target is the centre (0.5, 0.5) of the named HUD child, in stage coordinates.
            end = scene.resourceBox.findChild("m_goldTextIcon").localToStageCoordinates(0.5f, 0.5f);
            arrived = GameEvent.player_gold_changed;
            break;
         case "diamond":
            image = "space_main/img/diamond";
            end = scene.resourceBox.findChild("m_addDiamond").localToStageCoordinates(0.5f, 0.5f);
            arrived = GameEvent.player_diamond_changed;
            break;
         case "park":
            image = "space_main/img/park";
            // The newest unlocked slot.
            end = scene.parkLayer.getSlot(player.parkManager.getParkCapacity() - 1).plane.homePos;
            arrived = GameEvent.player_parkCount_changed;
            break;
         case "limit":
            image = "space_main/img/limit";
            end = scene.resourceBox.findChild("m_limitNode").localToStageCoordinates(0.5f, 0.5f);
            arrived = GameEvent.player_limitCount_changed;
            break;
         default:
            // An unknown type returns without creating an icon or posting an event.
            return;
      }
      // Uses scale 1. The event is posted from the arrival callback, not now, so listeners hear it
      // only after the flight ends.
      playFlyEffect(image, from, end, 1f, delay, () -> player.eventBus.post(arrived));
   }

   /** The image at url flies from start to end (stage points) at scale, then onArrive runs. */
   public void playFlyEffect(String url, Vector2 start, Vector2 end, float scale, Runnable onArrive) {
      // Same flight with no delay, so the icon is visible from the first frame.
      playFlyEffect(url, start, end, scale, 0, onArrive);
   }

   /**
    * Both overloads end here. start and end are stage points that are converted once into top's
    * local space before the tween is built.
    */
   private void playFlyEffect(String url, Vector2 start, Vector2 end, float scale, float delay, Runnable onArrive) {
      ImageObject icon = new ImageObject(url);
      top.addChild(icon);
      icon.setPivotEnabled(0.5f, 0.5f, true);
      icon.setScale(scale);
      // The icon stays hidden while a delay is pending. The first tween step shows it, so a zero
      // delay shows it at once either way.
      icon.setVisible(delay <= 0);
      Vector2 from = top.stageToLocalPoint(start.x, start.y);
      Vector2 to = top.stageToLocalPoint(end.x, end.y);
      icon.setPositionFrom(from);
      // The order is: wait delay, fly 0.8 s along a quadratic Bézier, pop to 1.2 times scale in
      // 0.1 s, run the callback, remove the icon. The control point is 100 right of the midpoint
      // and 100 less than the smaller y. Example: from (0, 500) to (200, 100) gives control (200,
      // 0).
      icon.addTween(TweenFactory.sequence(new Tween[]{
            TweenFactory.delayCall(delay, () -> icon.setVisible(true)),
            TweenFactory.bezierTo(0.8f, (from.x + to.x) * 0.5f + 100, Math.min(from.y, to.y) - 100, to.x, to.y),
            TweenFactory.scaleTo(0.1f, scale * 1.2f, EaseType.QuadOut),
            TweenFactory.callback(() -> {
               // onArrive may be null. The icon is still removed by the next step.
               if (onArrive != null) {
                  onArrive.run();
               }
            }),
            TweenFactory.remove()}));
   }
}
