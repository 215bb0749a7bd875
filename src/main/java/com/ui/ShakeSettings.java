/*
 * Reads a shake track's amplitude and then its duration from the data stream.
 */
package com.ui;

/** Shake track value. */
class ShakeSettings {
   float amplitude;
   float duration;

   ShakeSettings(DataReader reader) {
      this.amplitude = reader.readFloat();
      this.duration = reader.readFloat();
   }
}
