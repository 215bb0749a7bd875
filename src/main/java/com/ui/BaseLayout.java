package com.ui;

/**
 * A relation of a child to its component or a sibling (the target): when the target moves or
 * resizes, update (or apply, for a width) moves or resizes the child from root (child) and path
 * (target) before ("Start") and now. visible makes the relation keep ratios, not offsets.
 */
abstract class BaseLayout {
   public boolean visible;

   /**
    * Empty here, so calling it on this class changes nothing at all.
    */
   public void update(TweenValue first, TweenValue second, TweenValue third, TweenValue fourth) {
   }

   public void apply(LayoutSize first, LayoutSize second, LayoutSize third, LayoutSize fourth) {
   }

   /** The distance the relation keeps, from b to a. */
   public float delta(TweenValue a, TweenValue b) {
      return 0;
   }

   /** The relation of a type number as the package stores it. */
   static BaseLayout create(int type) {
      switch (type) {
      case 0: return new DeltaTween();
      case 1: return new ValueDeltaTween();
      case 2: return new ClampedDeltaTween();
      case 3: return new ClampedTween();
      case 4: return new ClampedMotion();
      case 5: return new OffsetDeltaTween();
      case 6: return new InverseDeltaTween();
      case 7: return new XDeltaTween();
      case 8: return new YComparator();
      case 9: return new PrimaryKeyComparator();
      case 10: return new SecondaryKeyComparator();
      default: return new MixedKeyComparator();
      }
   }
}
