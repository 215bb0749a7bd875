/*
 * ImageData picks the constant by indexing values() with a byte, so the order of the constants
 * must not change.
 */
package com.ui;

/** How an image is partly filled; the ordinal is stored in package data. */
public enum FillMethod {
   None, Horizontal, Vertical, Radial90, Radial180, Radial360
}
