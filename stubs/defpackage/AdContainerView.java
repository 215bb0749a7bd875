// Stand-in for the out-of-app ad SDK's ad view (not on Maven Central): the root view of the
// big-banner layout; bindAd puts it, holding the ad, into the container.
package defpackage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import unnamed.AdData;

public class AdContainerView extends FrameLayout {
   private AdData ad;

   public AdContainerView(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public void bindAd(AdData ad, int index, ViewGroup container, int widthWeight, int heightWeight) {
      this.ad = ad;
      container.removeAllViews();
      container.addView(this);
   }
}
