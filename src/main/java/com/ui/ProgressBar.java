/*
 * Widget whose setFillAmount drives its "bar" child, either through the image's fill or by scaling
 * the child's width.
 */
package com.ui;

/**
 * A bar component: its child "bar" shows the fill amount (0 to 1), by the image's own fill when it
 * is a filled image, otherwise by its width.
 */
public class ProgressBar extends Widget {
   private float fillAmount = 1;
   /**
    * A value of -1 means not yet captured; the first width-based fill records the bar's full
    * width. A full width of 200 and an amount of 0.25 give 50.
    */
   private float barWidth = -1;

   @Override
   public float getFillAmount() {
      return fillAmount;
   }

   @Override
   public void setFillAmount(float amount) {
      fillAmount = amount;
      Widget bar = findChild("bar");
      if (bar == null) {
         return;
      }
      // A null fill method or None falls back to resizing the bar's width.
      if (bar instanceof ImageObject && ((ImageObject) bar).fillMethod != null && ((ImageObject) bar).fillMethod != FillMethod.None) {
         bar.setFillAmount(amount);
      } else {
         if (barWidth < 0) {
            barWidth = bar.getWidth();
         }
         bar.setWidth(barWidth * amount);
      }
   }
}
