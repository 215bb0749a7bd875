/*
 * Lets Glide load an Android resource id as a ParcelFileDescriptor. ResourceLoader turns the
 * Integer id into a Uri and hands it to the Uri loader it was given. The nested factory obtains
 * that Uri-to-descriptor loader from Glide's factory registry.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.ResourceLoader;
import com.bumptech.glide.load.model.file_descriptor.FileDescriptorModelLoader;

public class ResourceFdLoader extends ResourceLoader<ParcelFileDescriptor> implements FileDescriptorModelLoader<Integer>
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
		public ModelLoader<Integer, ParcelFileDescriptor> build(Context context, GenericLoaderFactory multiFactory)
		{
			// Each build asks the registry for the Uri-to-ParcelFileDescriptor loader and wraps
			// it.
			return new ResourceFdLoader(context, multiFactory.buildModelLoader(Uri.class, ParcelFileDescriptor.class));
		}

		/**
		 * Nothing to release, since the factory keeps no state.
		 */
		@Override
		public void teardown()
		{
		}
	}
}
