package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

/**
 * Serves Integer models as ParcelFileDescriptor by delegating to a Uri loader.
 */
public class ResourceFdLoader extends FileDescriptorLoaderBase<ParcelFileDescriptor> implements FileDescriptorModelLoader<Integer>
{
	public ResourceFdLoader(Context context, ModelLoader<Uri, ParcelFileDescriptor> uriLoader)
	{
		super(context, uriLoader);
	}

	/**
	 * The factory class that creates ResourceFdLoaders.
	 */
	public static class ResourceFdLoaderFactory implements ModelLoaderFactory<Integer, ParcelFileDescriptor>
	{
		@Override
		public ModelLoader<Integer, ParcelFileDescriptor> build(Context context, MultiModelFactory multiFactory)
		{
			// The Uri loader comes from the shared multi-factory rather than being built here.
			return new ResourceFdLoader(context, multiFactory.build(Uri.class, ParcelFileDescriptor.class));
		}

		/**
		 * Nothing to release.
		 */
		@Override
		public void teardown()
		{
		}
	}
}
