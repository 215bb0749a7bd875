package unnamed;

import android.content.Context;

import java.io.InputStream;

/**
 * A simple model loader that provides {@link java.io.InputStream} data for models.
 *
 * <p> Models loaded by this loader should implement equals and hashCode so that the cache works
 * properly. </p>
 */
public class StreamModelLoader implements ModelLoader<ModelInput, InputStream> {

    /**
     * May be null, in which case models are used as given.
     */
    private final LruCache<ModelInput, ModelInput> mCache;

    public StreamModelLoader() {
        this(null);
    }

    public StreamModelLoader(LruCache<ModelInput, ModelInput> cache) {
        this.mCache = cache;
    }

    @Override
    public LoadData<InputStream> buildLoadData(ModelInput model, int width, int height) {
        if (mCache != null) {
            ModelInput cached = mCache.get(model, 0, 0);
            if (cached == null) {
                mCache.put(model, 0, 0, model);
            } else {
                model = cached;
            }
        }
        return new StreamFetcher(model);
    }

    /**
     * The default factory for {@link StreamModelLoader}s.
     */
    public static class Factory implements ModelLoaderFactory<ModelInput, InputStream> {

        /**
         * One cache shared by every loader this factory builds.
         */
        private final LruCache<ModelInput, ModelInput> mCache = new LruCache<>(500);

        @Override
        public ModelLoader<ModelInput, InputStream> build(Context context, LoadOptions factories) {
            return new StreamModelLoader(mCache);
        }

        @Override
        public void teardown() {
        }
    }
}
