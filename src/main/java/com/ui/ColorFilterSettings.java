/*
 * Colour filter track value: four floats read in a fixed order from the package stream.
 */
package com.ui;

class ColorFilterSettings {
   float left;
   float top;
   float right;
   float bottom;

   /**
    * Reads four floats in left, top, right, bottom order.
    */
   ColorFilterSettings(DataReader reader) {
      this.left = reader.readFloat();
      this.top = reader.readFloat();
      this.right = reader.readFloat();
      this.bottom = reader.readFloat();
   }
}
