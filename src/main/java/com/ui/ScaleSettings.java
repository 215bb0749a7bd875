package com.ui;

/** Scale track value: x and y. */
class ScaleSettings {
   float x;
   float y;

   ScaleSettings(DataReader reader) {
      this.x = reader.readFloat();
      this.y = reader.readFloat();
   }
}
