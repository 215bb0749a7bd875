/*
 * Base relation whose methods do nothing and return 0, so a subclass overrides only the ones it
 * needs. create turns a stored type number into a concrete relation.
 */
package com.ui;

/**
 * A relation of a child to its component or a sibling (the target): when the target moves or
 * resizes, update (or apply, for a width) moves or resizes the child from the child's and the
 * target's boxes before ("Start") and now. percent makes the relation keep ratios, not offsets.
 */
abstract class Relation {
   public boolean percent;

   /**
    * Empty here, so calling it on this class changes nothing at all.
    */
   public void update(RelationBox childStart, RelationBox childNow, RelationBox targetStart, RelationBox targetNow) {
   }

   /**
    * A no-op here, like update; it works on LayoutSize rather than RelationBox.
    */
   public void apply(LayoutSize childStart, LayoutSize child, LayoutSize targetStart, LayoutSize targetNow) {
   }

   /** The distance the relation keeps, from b to a. */
   public float delta(RelationBox a, RelationBox b) {
      // Returns 0 here, meaning no offset.
      return 0;
   }

   /** The relation of a type number as the package stores it. */
   static Relation create(int type) {
      // Any number outside 0-10, including a negative one, gives CenterMiddleRelation.
      switch (type) {
      case 0: return new LeftLeftRelation();
      case 1: return new TopTopRelation();
      case 2: return new RightResizeRelation();
      case 3: return new HeightRelation();
      case 4: return new WidthRelation();
      case 5: return new RightLeftRelation();
      case 6: return new LeftRightRelation();
      case 7: return new TopBottomRelation();
      case 8: return new TopTopXRelation();
      case 9: return new MiddleMiddleRelation();
      case 10: return new CenterCenterRelation();
      default: return new CenterMiddleRelation();
      }
   }
}
