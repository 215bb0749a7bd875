package com.ui;

/**
 * The nine-slice grid of an image, in pixels of the image: paddingLeft and paddingTop are the
 * grid's x and y, spacingX and spacingY its width and height. A plain holder with no constructor.
 */
class GridLayoutConfig {
   public float paddingLeft;
   public float paddingTop;
   public int columns;
   public float spacingX;
   public float spacingY;
}
