package com.ui;

/** A relation on the centres (TweenValue.primaryKey, secondaryKey); its subclasses pick the keys. */
abstract class SortKeyComparator extends DeltaTween {
   @Override
   public abstract float delta(TweenValue a, TweenValue b);
}
