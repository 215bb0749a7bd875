/*
 * PackageManager.readItem fills it when an image item has a grid, and NineSliceImage turns it into
 * four borders.
 */
package com.ui;

/**
 * The nine-slice grid of an image, in pixels of the image: its x, y, width and height. A plain
 * holder with no constructor.
 */
class NineSliceGrid {
   public float x;
   public float y;
   public int columns;
   public float width;
   public float height;
}
