/*
 * Reads one big-endian int as the track's packed colour.
 */
package com.ui;

/** Color track value, 0xRRGGBB. */
class ColorSettings {
   int color;

   ColorSettings(DataReader reader) {
      this.color = reader.readColor();
   }
}
