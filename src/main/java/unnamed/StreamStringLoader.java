/*
 * Lets Glide load String models as input streams by handing them to a Uri-to-InputStream loader.
 * The Factory builds one around the loader Glide has registered for that pair.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;

import java.io.InputStream;

/**
 * A wrapper class that interprets its model as a local Uri and passes that Uri on to a wrapped
 * {@link ModelLoader}.
 */
public class StreamStringLoader extends PathUriLoader<InputStream> implements com.bumptech.glide.load.model.stream.StreamModelLoader<String> {
    /**
     * uriLoader does the actual loading once the string has become a Uri.
     */
    public StreamStringLoader(ModelLoader<Uri, InputStream> uriLoader) {
        super(uriLoader);
    }

    /**
     * Wrapper factory for producing {@link StreamStringLoader}s that handle loading input streams for local
     * Uris.
     */
    public static class Factory implements ModelLoaderFactory<String, InputStream> {

        @Override
        public ModelLoader<String, InputStream> build(Context context, GenericLoaderFactory multiFactory) {
            // Asks Glide's multi-factory for the Uri loader, so whatever is registered for Uri to
            // InputStream does the work.
            return new StreamStringLoader(multiFactory.buildModelLoader(Uri.class, InputStream.class));
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }

}
