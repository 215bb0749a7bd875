/*
 * Reads one boolean, which ValueCommand passes to setVisible at progress 1.
 */
package com.ui;

/** Visible track value. */
class VisibleSettings {
   boolean visible;

   VisibleSettings(DataReader reader) {
      this.visible = reader.readBoolean();
   }
}
