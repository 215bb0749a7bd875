/*
 * Holds a rotation track value read from the package data stream.
 */
package com.ui;

class RotationSettings {
   float rotation = 0.0f;

   /**
    * Takes its rotation from a single readFloat call on the reader passed in.
    */
   RotationSettings(DataReader reader) {
      this.rotation = reader.readFloat();
   }
}
