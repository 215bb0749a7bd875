/*
 * A Glide asset fetcher that opens a file from the app's assets as an InputStream and closes that
 * stream when Glide releases it.
 */
package unnamed;

import android.content.res.AssetManager;

import com.bumptech.glide.load.data.AssetPathFetcher;

import java.io.IOException;
import java.io.InputStream;

public class AssetSource extends AssetPathFetcher<InputStream> {
    public AssetSource(AssetManager assets, String fileNameUtf) {
        super(assets, fileNameUtf);
    }

    @Override
    protected InputStream loadResource(AssetManager assets, String fileNameUtf) throws IOException {
        return openInputStream(assets, fileNameUtf);
    }

    @Override
    protected void close(InputStream source) throws IOException {
        closeInputStream(source);
    }

    /**
     * loadResource and close call these protected hooks, so a subclass can override them to change
     * how the stream is opened or closed.
     */
    protected InputStream openInputStream(AssetManager assets, String fileNameUtf) throws IOException {
        return assets.open(fileNameUtf);
    }

    protected void closeInputStream(InputStream inputStream) throws IOException {
        inputStream.close();
    }
}
