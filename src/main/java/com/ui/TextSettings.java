/*
 * Reads a text track's string, which ValueCommand applies to the widget at progress 1.
 */
package com.ui;

/** Text track value. */
class TextSettings {
   String text;

   TextSettings(DataReader reader) {
      this.text = reader.readString();
   }
}
