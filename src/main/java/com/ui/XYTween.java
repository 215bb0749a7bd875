/*
 * Animates a widget's x and y between two XYSettings, each axis only where the end settings mark
 * it. setRange gives a start; an axis the start settings leave out is read from the widget when
 * apply runs, so apply must come before applyAt. setFinal gives no start, so applyAt moves each
 * marked axis straight to its end when progress reaches 1. Linear example: startX 10, endX 50 and
 * progress 0.25 give x = 20.
 */
package com.ui;

class XYTween extends Command {
   float startY;
   boolean hasStart;
   boolean tweenX;
   boolean tweenY;
   float startX;
   float endX;
   boolean fromX;
   float endY;
   boolean fromY;

   @Override
   void setRange(Object from, Object to) {
      this.hasStart = true;
      XYSettings start = (XYSettings)from;
      XYSettings end = (XYSettings)to;
      this.startX = start.x;
      this.startY = start.y;
      this.fromX = start.hasX;
      this.fromY = start.hasY;
      this.endX = end.x;
      this.endY = end.y;
      this.tweenX = end.hasX;
      this.tweenY = end.hasY;
   }

   @Override
   void setFinal(Object target) {
      XYSettings end = (XYSettings)target;
      this.hasStart = false;
      this.endX = end.x;
      this.endY = end.y;
      this.tweenX = end.hasX;
      this.tweenY = end.hasY;
   }

   @Override
   void apply(Widget widget) {
      // Without a start nothing happens here; the end is applied only at full progress.
      if(this.hasStart) {
         if(this.fromX) {
            widget.setX(this.startX);
         } else {
            this.startX = widget.getX();
         }

         if(this.fromY) {
            widget.setY(this.startY);
         } else {
            this.startY = widget.getY();
         }
      }

   }

   @Override
   void applyAt(Widget widget, float progress) {
      // Interpolates from the start values, which apply either set on the widget or read from it.
      if(this.hasStart) {
         if(this.tweenX) {
            widget.setX(this.startX + (this.endX - this.startX) * progress);
         }

         if(this.tweenY) {
            widget.setY(this.startY + (this.endY - this.startY) * progress);
         }
      } else if(progress == 1.0F) {
         if(this.tweenX) {
            widget.setX(this.endX);
         }

         if(this.tweenY) {
            widget.setY(this.endY);
         }
      }

   }
}
