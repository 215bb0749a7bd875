// Stand-in for the out-of-app ad SDK's scene views, hidden under Glide's package name (not
// Glide's; not on Maven Central). RWAVBZQt and its six subclasses (one per scene) put the
// scene's layout, with its background when one is given, on the ad activity.
package com.bumptech.glide.load.resource.gif;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class RWAVBZQt {
   public static void PVvaQ(Activity activity, int adId, String title, String clickUrl, String iconUrl, int style,
         int layoutRes, int backgroundRes, Class<?> scene) {
      ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
      View view = activity.getLayoutInflater().inflate(layoutRes, decorView, false);
      if (backgroundRes != 0) view.setBackgroundResource(backgroundRes);
      view.setTag(scene.getSimpleName());
      decorView.addView(view);
   }
}
