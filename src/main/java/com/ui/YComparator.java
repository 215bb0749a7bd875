package com.ui;

class YComparator extends DeltaTween {
   @Override
   public float delta(LayoutNode first, LayoutNode second) {
      return first.getY() - second.getY();
   }
}
