package com.ui;

/** Scale track value: x and y. */
class Point2 {
   float x;
   float y;

   Point2(DataReader reader) {
      this.x = reader.readFloat();
      this.y = reader.readFloat();
   }
}
