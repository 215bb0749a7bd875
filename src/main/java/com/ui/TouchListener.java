/*
 * Every method has a default, so a listener overrides only the callbacks it needs. By default a
 * listener accepts every touch and ignores the events.
 */
package com.ui;

/**
 * Touch listener of a widget, registered with Widget.addTouchListener or addExclusiveTouchListener.
 * The dispatcher asks canTouch on touch down (false passes the touch on), then calls onTouchBegin,
 * onTouchMove for each drag, and onTouchEnd on release or onTouchCancel when the touch is taken
 * away (TouchPointer.cancel, cancelTouches, a removed widget).
 */
public interface TouchListener {
   /**
    * Called on touch down for a hit entry, and again for each ancestor entry while the touch
    * bubbles.
    */
   default boolean canTouch(TouchPointer touch) {
      return true;
   }

   default void onTouchBegin(TouchPointer touch) {
   }

   default void onTouchMove(TouchPointer touch) {
   }

   default void onTouchEnd(TouchPointer touch) {
   }

   default void onTouchCancel(TouchPointer touch) {
   }
}
