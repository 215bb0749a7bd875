package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.bumptech.glide.load.data.LocalUriFetcher;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * A LocalUriFetcher implementation that reads from a content Uri through a {@link ContentResolver}.
 */

public class UriFileSource extends LocalUriFetcher<ParcelFileDescriptor>{

    /**
     * Open the ParcelFileDescriptor source for reading.
     *
     * @param uri an Android Content {@link Uri}.
     * @return a ParcelFileDescriptor for the specified URI data.
     * @throws FileNotFoundException if the ContentResolver fails to open the URI.
     */
    @Override
    protected ParcelFileDescriptor loadResource(Uri uri, ContentResolver resolver) throws FileNotFoundException{
        return openDescriptor(uri,resolver);
    }

    @Override
    protected void close(ParcelFileDescriptor data) throws IOException{
        closeDescriptor(data);
    }


    /**
     * Constructs an instance of UriFileSource with a context and uri.
     *
     * @param context an Android Context.
     * @param uri an Android Content {@link Uri} to read from.
     */
    public UriFileSource(Context context, Uri uri){
        super(context,uri);
    }

    /**
     * Opens a {@link android.os.ParcelFileDescriptor} for the given Uri in read mode.
     *
     * @param uri      an Android Content {@link Uri}.
     * @param resolver an Android {@link android.content.ContentResolver} that can resolve the
     *                 provided Uri.
     * @return the {@link android.os.ParcelFileDescriptor} of the URI.
     * @throws FileNotFoundException if a ContentResolver error occurs.
     */
    protected ParcelFileDescriptor openDescriptor(Uri uri, ContentResolver resolver) throws FileNotFoundException{
        return resolver.openAssetFileDescriptor(uri, "r").getParcelFileDescriptor();
    }

    /**
     * Closes the provided {@link android.os.ParcelFileDescriptor}.
     *
     * @param descriptor a {@link android.os.ParcelFileDescriptor} to close.
     * @throws IOException if a {@link android.os.ParcelFileDescriptor#close()} error occurs.
     */
    protected void closeDescriptor(ParcelFileDescriptor descriptor) throws IOException{
        descriptor.close();
    }
}
