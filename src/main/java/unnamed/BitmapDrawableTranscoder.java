/*
 * Turns a decoded Bitmap resource into a GlideBitmapDrawable built with the given Resources,
 * wrapped in a GlideBitmapDrawableResource that also holds the BitmapPool. The transcoder keeps no
 * per-call state, so one instance can serve every call.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawableResource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

public class BitmapDrawableTranscoder implements ResourceTranscoder<Bitmap, GlideBitmapDrawable> {
    private final BitmapPool bitmapPool;
    private final Resources resources;

    public BitmapDrawableTranscoder(Resources resources, BitmapPool bitmapPool) {
        this.resources=resources;
        this.bitmapPool=bitmapPool;
    }

    @Override
    public Resource<GlideBitmapDrawable> transcode(Resource<Bitmap> res) {
        return new GlideBitmapDrawableResource(new GlideBitmapDrawable(this.resources, res.get()), this.bitmapPool);
    }

    @Override
    public String getId() {
        // Constant id that identifies this transcoder to Glide; any change to the string makes it
        // count as a different transcoder.
        return "GlideBitmapDrawableTranscoder.com.bumptech.glide.load.resource.transcode";
    }
}
