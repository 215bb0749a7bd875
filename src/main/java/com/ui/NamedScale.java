package com.ui;

class NamedScale {
   String name;
   float scale;

   /**
    * Reads the name, then the scale. The order must match the stored data.
    */
   NamedScale(DataReader reader) {
      this.name = reader.readString();
      this.scale = reader.readFloat();
   }
}
