/*
 * Animation factory for image loads: results from the memory cache, or any resource after the
 * first, get no animation, while a first fresh resource gets a view-property animation built from
 * the stored animator, created on first need and reused afterwards.
 */
package unnamed;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.animation.NoAnimation;
import com.bumptech.glide.request.animation.ViewPropertyAnimation;

public class CachedAnimationProvider<R> implements ResultFactory<R> {
    private final ViewPropertyAnimation.Animator config;
    private GlideAnimation<R> cachedAnimation;

    CachedAnimationProvider(ViewPropertyAnimation.Animator config) {
        this.config = config;
    }

    @Override
    public GlideAnimation<R> create(boolean isFromMemoryCache, boolean isFirstResource) {
        if (isFromMemoryCache  ||!isFirstResource) {
            return NoAnimation.get();
        }
        if (cachedAnimation == null) {
            cachedAnimation = new ViewPropertyAnimation<R>(config);
        }
        return cachedAnimation;
    }

}
