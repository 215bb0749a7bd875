/*
 * Builds a one-shot beam image stretched and rotated between two points, which fades and then
 * removes itself.
 */
package unnamed;

import com.badlogic.gdx.math.Vector2;
import com.fui.tween.Tween;
import com.fui.tween.TweenFactory;
import com.ui.ImageObject;

/**
 * A laser beam segment from start to end (its layer's coordinates), width wide, that fades out
 * over frames frames (at 60 per second) and removes itself.
 */
public class BulletTrail extends ImageObject {
   public BulletTrail(Vector2 start, Vector2 end, int width, int frames) {
      super("space_main/img/BulletStreak");
      // The pivot at the left middle makes the image grow from start and rotate about start.
      setPivotEnabled(0f, 0.5f, true);
      // Length is the distance between the points, e.g. (0,0) to (3,4) gives 5.
      setSize(start.dst(end), width);
      setPosition(start.x, start.y);
      // The copy keeps end unchanged; the angle is in degrees from the x axis.
      setRotation(new Vector2(end).sub(start).angleDeg());
      // For example, 30 frames gives a 0.5 second fade before removal.
      addTween(TweenFactory.sequence(new Tween[]{TweenFactory.fadeTo(frames / 60f, 0), TweenFactory.remove()}));
   }
}
