/*
 * Position track value: presence flags for x and y, then the two coordinates, read from the
 * package stream.
 */
package com.ui;

class XYSettings {
   boolean hasX = true;
   boolean hasY = true;
   float x = 0.0F;
   float y = 0.0F;

   /**
    * Overwrites the field defaults, reading hasX, hasY, x, y in that order.
    */
   XYSettings(DataReader reader) {
      this.hasX = reader.readBoolean();
      this.hasY = reader.readBoolean();
      this.x = reader.readFloat();
      this.y = reader.readFloat();
   }
}
