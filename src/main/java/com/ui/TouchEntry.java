package com.ui;

/**
 * A widget's registration with the TouchDispatcher. capture keeps a begun touch on this entry when
 * the pointer leaves the widget; without it the touch is cancelled there. A bubbling entry passes
 * its touches on to the entries of its ancestors; an exclusive one lets no touch through to the
 * entries beneath it.
 */
public class TouchEntry {
   public final Widget widget;
   public final PlaneTarget listener;
   public final boolean capture;
   public boolean enabled = true;
   public boolean exclusive = false;
   public boolean bubbles = true;
   /** The touch this entry is taking part in, null when none. */
   TouchPointer pointer;

   TouchEntry(Widget widget, PlaneTarget listener, boolean capture) {
      this.widget = widget;
      this.listener = listener;
      this.capture = capture;
   }

   /** A disabled entry gets no new touches and loses the one it has. */
   public void setEnabled(boolean enabled) {
      this.enabled = enabled;
      if (!enabled && pointer != null) {
         pointer.cancel();
      }
   }
}
