/*
 * Draws a drawable into a new bitmap sized to its intrinsic size times a scale factor. It returns
 * null instead of failing when the drawable is null, the scaled size is not positive, or the
 * allocation runs out of memory.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class DrawableBitmaps {
    public static Bitmap drawableToBitmap(Drawable drawable, float scale) {
        if (drawable == null) {
            return null;
        }
        // The cast truncates toward zero, so width 10 at scale 0.05 gives 0 and is rejected below.
        int width = (int) (drawable.getIntrinsicWidth() * scale);
        int height = (int) (drawable.getIntrinsicHeight() * scale);
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap;
        try {
            // Non-opaque drawables need ARGB_8888's alpha channel; opaque ones use the smaller
            // 16-bit RGB_565.
            bitmap = Bitmap.createBitmap(width, height, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        } catch (OutOfMemoryError e) {
            return null;
        }

        if (bitmap == null) {
            return null;
        } else {
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
            return bitmap;
        }
    }
}
