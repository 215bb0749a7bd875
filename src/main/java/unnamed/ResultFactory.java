/*
 * Builds the animation for a result based on its cache source and first-resource status.
 */
package unnamed;

import com.bumptech.glide.request.animation.GlideAnimation;

public interface ResultFactory<R> {
  GlideAnimation<R> create(boolean isFromMemoryCache, boolean isFirstResource);
}
