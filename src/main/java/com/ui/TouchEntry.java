/*
 * Links one widget to one TouchListener and holds the dispatcher's routing flags. The dispatcher
 * sets pointer when a touch begins on a chain that includes this entry. It clears pointer on
 * release, on cancel, or when an around entry is dropped during a drag. setEnabled cancels through
 * that pointer.
 */
package com.ui;

/**
 * A widget's registration with the TouchDispatcher. around keeps a begun touch only around the
 * widget: it is cancelled when the pointer leaves (a button dragged off is not clicked); without it
 * the entry keeps the touch wherever it goes (a park plane dragged out of its slot). A bubbling entry passes
 * its touches on to the entries of its ancestors; an exclusive one lets no touch through to the
 * entries beneath it.
 */
public class TouchEntry {
   public final Widget widget;
   public final TouchListener listener;
   public final boolean around;
   /**
    * Read only at touch down and while bubbling. Clearing it directly instead of through
    * setEnabled leaves a running touch in place.
    */
   public boolean enabled = true;
   public boolean exclusive = false;
   public boolean bubbles = true;
   /** The touch this entry is taking part in, null when none. */
   TouchPointer pointer;

   TouchEntry(Widget widget, TouchListener listener, boolean around) {
      this.widget = widget;
      this.listener = listener;
      this.around = around;
   }

   /** A disabled entry gets no new touches and loses the one it has. */
   public void setEnabled(boolean enabled) {
      this.enabled = enabled;
      if (!enabled && pointer != null) {
         pointer.cancel();
      }
   }
}
