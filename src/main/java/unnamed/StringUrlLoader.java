package unnamed;

import android.content.Context;
import android.net.Uri;

import java.io.InputStream;

/**
 * A wrapper class that interprets its model as a local Uri and passes that Uri on to a wrapped
 * {@link ModelLoader}.
 */
public class StringUrlLoader extends PathUriLoader<InputStream> implements StringModel<String> {
    public StringUrlLoader(ModelLoader<Uri, InputStream> uriLoader) {
        super(uriLoader);
    }

    /**
     * Wrapper factory for producing {@link StringUrlLoader}s that handle loading input streams for local
     * Uris.
     */
    public static class Factory implements ModelLoaderFactory<String, InputStream> {

        @Override
        public ModelLoader<String, InputStream> build(Context context, MultiModelFactory multiFactory) {
            return new StringUrlLoader(multiFactory.getModelLoader(Uri.class, InputStream.class));
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }

}
