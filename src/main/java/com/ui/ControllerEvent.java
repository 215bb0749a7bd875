/*
 * Bundles the changed controller, its new page index and the animate flag.
 */
package com.ui;

/** A controller page change, as gears and listeners see it. */
class ControllerEvent {
   Controller controller;
   int pageIndex;
   boolean animate;
}
