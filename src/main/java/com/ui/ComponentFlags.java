package com.ui;

class ComponentFlags {
   boolean visible = true;
   boolean touchable = true;
   float offsetX = 0.0F;
   float offsetY = 0.0F;

   /**
    * Overwrites the field defaults, reading visible, touchable, offsetX, offsetY in that order.
    */
   ComponentFlags(DataReader reader) {
      this.visible = reader.readBoolean();
      this.touchable = reader.readBoolean();
      this.offsetX = reader.readFloat();
      this.offsetY = reader.readFloat();
   }
}
