/*
 * Turns a GlideUrl into an HttpUrlFetcher that streams the url's bytes. When a cache is given,
 * getResourceFetcher swaps each incoming url for an equal one seen before, so equal models share
 * one instance. The Factory hands every loader it builds the same 500-entry cache, so the reuse
 * spans all of them.
 */
package unnamed;

import android.content.Context;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.HttpUrlFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelCache;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;

import java.io.InputStream;

/**
 * A simple model loader that provides {@link java.io.InputStream} data for models.
 *
 * <p> Models loaded by this loader should implement equals and hashCode so that the cache works
 * properly. </p>
 */
public class HttpUrlGlideUrlLoader implements ModelLoader<GlideUrl, InputStream> {

    /**
     * May be null, in which case models are used as given.
     */
    private final ModelCache<GlideUrl, GlideUrl> mCache;

    public HttpUrlGlideUrlLoader() {
        this(null);
    }

    public HttpUrlGlideUrlLoader(ModelCache<GlideUrl, GlideUrl> cache) {
        this.mCache = cache;
    }

    @Override
    public DataFetcher<InputStream> getResourceFetcher(GlideUrl model, int width, int height) {
        if (mCache != null) {
            // Width and height play no part: the cache key is the model with 0 x 0, so one url has
            // one entry whatever size is requested.
            GlideUrl cached = mCache.get(model, 0, 0);
            if (cached == null) {
                // On first sight the model is stored as its own canonical copy and used as it is.
                mCache.put(model, 0, 0, model);
            } else {
                model = cached;
            }
        }
        return new HttpUrlFetcher(model);
    }

    /**
     * The default factory for {@link HttpUrlGlideUrlLoader}s.
     */
    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {

        /**
         * One cache shared by every loader this factory builds.
         */
        private final ModelCache<GlideUrl, GlideUrl> mCache = new ModelCache<>(500);

        @Override
        public ModelLoader<GlideUrl, InputStream> build(Context context, GenericLoaderFactory factories) {
            // Each call builds a new loader, but all of them share this factory's cache.
            return new HttpUrlGlideUrlLoader(mCache);
        }

        @Override
        public void teardown() {
        }
    }
}
