// Stand-in for MoPub's native ad renderer interface (MoPub SDK is not on Maven Central).
package com.mopub.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public interface MoPubAdRenderer<T> {
   View createAdView(Context context, ViewGroup parent);

   void renderAdView(View view, T ad);
}
