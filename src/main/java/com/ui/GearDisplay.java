/*
 * The target's visibility comes only from whether the page is in the list, with no tweening.
 */
package com.ui;

/** Shows its target only on the listed pages (on every page when none is listed). */
class GearDisplay extends GearBase {
   final int[] pages;

   GearDisplay(GearSettings settings) {
      super(settings);
      this.pages = settings.pageIndexes;
   }

   @Override
   void apply(Widget target, Widget owner, int pageIndex, boolean animate) {
      boolean shown = pages == null || pages.length == 0;
      // Stops at the first match: with pages {0, 2}, page 2 shows the target and page 1 hides it.
      for (int i = 0; !shown && i < pages.length; i++) {
         shown = pages[i] == pageIndex;
      }
      target.setVisible(shown);
   }
}
