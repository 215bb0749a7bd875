/*
 * Stored as ordinals; Scroll is the value that makes ListConfig read its scroll settings.
 */
package com.ui;

public enum OverflowType {
   Visible, Hidden, Scroll
}
