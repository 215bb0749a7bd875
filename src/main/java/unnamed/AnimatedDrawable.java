package unnamed;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

/**
 * 一个 {@link Drawable} 它也实现了 {@link Animatable} 而且哪个可以实际展示动画过程。
 */
public abstract class AnimatedDrawable extends Drawable implements Animatable {

  /**
   * Sets the frame that should be rendered immediately by the animation.
   *
   * @param position the index of the frame to render
   */
  public abstract void setFrame(int position);

  /**
   * Returns whether the underlying image is ready to be rendered.
   *
   * @return whether the underlying image is ready to be rendered
   */
  public abstract boolean isReady();
}
