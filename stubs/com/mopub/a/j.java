// Stand-in for the out-of-app ad SDK's scene ad view (obfuscated com.mopub.a.j; not MoPub's, not
// on Maven Central): a frame with the ad's container and a close button; a click on the close
// button tells the listener's a(), one on the ad its b().
package com.mopub.a;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class j extends FrameLayout {
   public interface a {
      void a();

      void b();
   }

   private final FrameLayout adViewContainer;
   private final ImageView closeView;

   public j(Context context) {
      super(context);
      adViewContainer = new FrameLayout(context);
      addView(adViewContainer);
      closeView = new ImageView(context);
      closeView.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
      addView(closeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
   }

   public ViewGroup getAdViewContainer() {
      return adViewContainer;
   }

   public void setCloseViewVisiable(boolean visible) {
      closeView.setVisibility(visible ? View.VISIBLE : View.GONE);
   }

   public void setListerner(final a listener) {
      closeView.setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View v) {
            listener.a();
         }
      });
      adViewContainer.setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View v) {
            listener.b();
         }
      });
   }
}
