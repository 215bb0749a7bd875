/*
 * Directions a scrolling widget allows: one axis or both.
 */
package com.ui;

public enum ScrollType {
   Horizontal, Vertical, Both
}
