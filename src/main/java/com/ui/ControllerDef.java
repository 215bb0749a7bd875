/*
 * Empty arrays by default, so a definition with no pages still has valid lengths.
 */
package com.ui;

/** A controller as the package defines it: name, page ids and names, default page. */
class ControllerDef {
   String name;
   int[] pageIds = new int[0];
   String[] pageNames = new String[0];
   int defaultIndex;
}
