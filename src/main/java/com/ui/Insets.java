package com.ui;

/**
 * Plain holder of four edge distances, all starting at 0.
 */
class Insets {
   float right;
   float top;
   float bottom;
   float left;
}
