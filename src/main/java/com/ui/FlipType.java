/*
 * ImageData picks the constant by indexing values() with a byte, so the order must stay.
 */
package com.ui;

/** The ordinal is stored in package data. */
public enum FlipType {
   None, Horizontal, Vertical, Both
}
