package com.ui;

/**
 * A plain holder with no constructor. Fields, columns included, stay zero until assigned.
 */
class GridLayoutConfig {
   public float paddingLeft;
   public float paddingTop;
   public int columns;
   public float spacingX;
   public float spacingY;
}
