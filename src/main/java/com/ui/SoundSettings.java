/*
 * Sound track value. ValueCommand passes its name to the sound player at progress 1.
 */
package com.ui;

class SoundSettings {
   String name;
   float volume;

   /**
    * Reads the name, then the volume. The order must match the stored data.
    */
   SoundSettings(DataReader reader) {
      this.name = reader.readString();
      this.volume = reader.readFloat();
   }
}
