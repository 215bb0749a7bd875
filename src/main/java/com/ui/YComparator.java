package com.ui;

class YComparator extends DeltaTween {
   @Override
   public float delta(TweenValue first, TweenValue second) {
      return first.getY() - second.getY();
   }
}
