/*
 * Holds the state of one pointer: position, per-event deltas, button, tap count and press and
 * release flags, plus its target widget and the listener that captured it. Its two methods end a
 * capture the same way: clear captured, then tell captureListener through onTouchCancel.
 */
package com.ui;

import com.badlogic.gdx.utils.Array;

/**
 * One touch (pointer), in stage coordinates, made by TouchDispatcher. It is captured from touch
 * down until touch up or cancel; entries holds the touch entries taking part in it.
 */
public class TouchPointer {
   public Widget target = null;
   public int button = 0;
   public int action = 0;
   public int tapCount = 0;
   public float x = 0.0F;
   public float y = 0.0F;
   public float deltaX = 0.0F;
   public float deltaY = 0.0F;
   public int pointId = 0;
   public int sequence = 0;
   public boolean enabled = true;
   public boolean valid = true;
   public boolean captured = false;
   public boolean moved = false;
   public boolean justPressed = false;
   public boolean justReleased = false;
   public boolean pressedDown = false;
   public boolean cancelled = false;
   TouchListener captureListener = null;
   final Array<TouchEntry> entries = new Array<>(TouchEntry.class);

   @Override
   public String toString() {
      return "pointId=" + this.pointId + ", x=" + this.x + ", y=" + this.y + ", deltaX=" + this.deltaX + ", deltaY=" + this.deltaY;
   }

   /**
    * An unchanged value returns early; disabling a captured pointer ends its capture, while
    * enabling only sets the flag.
    */
   public void setEnabled(boolean enabled) {
      if(this.enabled != enabled) {
         this.enabled = enabled;
         if(!this.enabled && this.captured) {
            this.captured = false;
            if(this.captureListener != null) {
               this.captureListener.onTouchCancel(this);
            }
         }
      }

   }

   /**
    * Does nothing unless captured, and clears the flag before notifying, so the listener hears at
    * most one cancel per capture; with no listener the flag is simply cleared.
    */
   public void cancel() {
      if(this.captured) {
         this.captured = false;
         if(this.captureListener != null) {
            this.captureListener.onTouchCancel(this);
         }
      }

   }
}
