package com.ui;

/** Button child data (block 5): related controller and page, title and icon. */
public class ButtonConfig implements IndexedCallback {
   public int button = -1;
   public int pointer = -1;
   public float fontScale;
   public String styleName;
   public String name;

   @Override
   public void accept(DataReader reader, int offset) {
      reader.seek(offset, 5);
      this.button = reader.readShort();
      this.pointer = reader.readInt();
      this.fontScale = reader.readFloat();
      this.styleName = reader.readString();
      this.name = reader.readString();
   }
}
