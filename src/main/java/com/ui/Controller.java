/*
 * Tracks which page of a component's controller is selected. Changing the selection through
 * setIndex or selectPage notifies the owner's layout data, which may animate the change.
 */
package com.ui;

/** One controller of a component: named pages with ids, one selected. */
public class Controller {
   ControllerGroup group;
   public final String name;
   final int index;
   final int[] pageIds;
   final String[] pageNames;
   int selectedIndex;

   Controller(ControllerGroup group, ControllerDef def, int index) {
      this.group = group;
      this.name = def.name;
      this.index = index;
      // The page arrays are the definition's own arrays, shared rather than copied.
      this.pageIds = def.pageIds;
      this.pageNames = def.pageNames;
      this.selectedIndex = def.defaultIndex;
   }

   public String getSelectedPage() {
      // Returns null when the index is out of range, for example a defaultIndex of -1.
      return selectedIndex >= 0 && selectedIndex < pageNames.length ? pageNames[selectedIndex] : null;
   }

   public void selectPage(String pageName) {
      selectPage(pageName, false);
   }

   public void selectPage(String pageName, boolean disableTransition) {
      for (int i = 0; i < pageNames.length; i++) {
         // The first page with that name wins; an unknown name changes nothing.
         if (pageNames[i].equals(pageName)) {
            setIndex(i, disableTransition);
            return;
         }
      }
   }

   public void setIndex(int index) {
      setIndex(index, false);
   }

   public void setIndex(int index, boolean disableTransition) {
      // An out-of-range index, or the one already selected, is ignored and sends no notice.
      if (index >= 0 && index < pageIds.length && index != selectedIndex) {
         selectedIndex = index;
         if (group != null && group.owner != null && group.owner.layoutData != null) {
            // animate is the inverse of disableTransition; with no owner or layout data the index
            // still changes, silently.
            group.owner.layoutData.onPageChanged(this, !disableTransition);
         }
      }
   }

   /** Index of the page with this id, or -1. */
   int toIndex(int pageId) {
      for (int i = 0; i < pageIds.length; i++) {
         if (pageIds[i] == pageId) {
            return i;
         }
      }
      return -1;
   }
}
