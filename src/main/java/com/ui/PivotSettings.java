/*
 * Reads a pivot value in fixed order: two presence flags, then x and y, which are always read.
 */
package com.ui;

/** Pivot track value, read like SizeSettings: two flags, then x and y. */
class PivotSettings {
   boolean hasX;
   boolean hasY;
   float x;
   float y;

   PivotSettings(DataReader reader) {
      this.hasX = reader.readBoolean();
      this.hasY = reader.readBoolean();
      this.x = reader.readFloat();
      this.y = reader.readFloat();
   }
}
