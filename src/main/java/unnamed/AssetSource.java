package unnamed;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

public class AssetSource extends AssetSourceBase {
    public AssetSource(AssetManager assets, String fileNameUtf) {
        super(assets, fileNameUtf);
    }

    @Override
    protected Object openSource(AssetManager assets, String fileNameUtf) throws IOException {
        return openInputStream(assets, fileNameUtf);
    }

    @Override
    protected void closeSource(Object source) throws IOException {
        closeInputStream((InputStream) source);
    }

    protected InputStream openInputStream(AssetManager assets, String fileNameUtf) throws IOException {
        return assets.open(fileNameUtf);
    }

    protected void closeInputStream(InputStream inputStream) throws IOException {
        inputStream.close();
    }
}
