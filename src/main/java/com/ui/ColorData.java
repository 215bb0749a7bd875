package com.ui;

/** Color track value, 0xRRGGBB. */
class ColorData {
   int color;

   ColorData(DataReader reader) {
      this.color = reader.readColor();
   }
}
