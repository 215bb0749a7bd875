package com.ui;

abstract class BaseLayout {
   public boolean visible;

   /**
    * Empty here, so calling it on this class changes nothing at all.
    */
   void layout(LayoutNode first, LayoutNode second, LayoutNode third, LayoutNode fourth) {
   }
}
