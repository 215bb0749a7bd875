package unnamed;

public class CachedAnimationProvider<R> implements ResultFactory<R> {
    private final AnimationApplier.AnimationProvider config;
    private Animation2<R> cachedAnimation;

    CachedAnimationProvider(AnimationApplier.AnimationProvider config) {
        this.config = config;
    }

    @Override
    public Animation2<R> create(boolean isRepeat, boolean isPendingCount) {
        if (isRepeat  ||!isPendingCount) {
            return Animations.empty();
        }
        if (cachedAnimation == null) {
            cachedAnimation = new AnimationApplier<R>(config);
        }
        return cachedAnimation;
    }

}
