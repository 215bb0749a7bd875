/*
 * Reads a button's settings from its child record in a fixed order: a short controller index, an
 * int page id, a float font size, then title and icon from the string table.
 */
package com.ui;

/** Button child data (block 5): related controller and page, title and icon. */
public class ButtonConfig implements ChildData {
   public int controllerIndex = -1;
   public int pageId = -1;
   public float titleFontSize;
   public String title;
   public String icon;

   @Override
   public void read(DataReader reader, int recordStart) {
      reader.seek(recordStart, 5);
      this.controllerIndex = reader.readShort();
      this.pageId = reader.readInt();
      this.titleFontSize = reader.readFloat();
      this.title = reader.readString();
      this.icon = reader.readString();
   }
}
