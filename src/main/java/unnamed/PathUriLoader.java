/*
 * Adapts string models to a Uri-based Glide loader. Absolute paths and strings without a scheme
 * are treated as files, and anything else is passed on as a parsed Uri.
 */
package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;

import java.io.File;

public class PathUriLoader<T> implements ModelLoader<String, T> {
	private final ModelLoader<Uri, T> uriLoader;

	public PathUriLoader(ModelLoader<Uri, T> uriLoader) {
		this.uriLoader = uriLoader;
	}

	@Override
	public DataFetcher<T> getResourceFetcher(String model, int width, int height) {
		if (TextUtils.isEmpty(model)) {
			return null;
		}
		Uri uri;
		if (model.startsWith("/")) {
			uri = pathToUri(model);
		} else {
			uri = Uri.parse(model);
			if (uri.getScheme() == null) {
				uri = pathToUri(model);
			}
		}
		return uriLoader.getResourceFetcher(uri, width, height);
	}

	private static Uri pathToUri(String path) {
		return Uri.fromFile(new File(path));
	}
}
