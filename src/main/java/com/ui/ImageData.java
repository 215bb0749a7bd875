/*
 * Reads an image's child settings from block 5 of a record in a fixed order: a colour flag, the
 * colour if the flag is set, then flip, fill method and fill origin.
 */
package com.ui;

/** Image child data (block 5): tint, fill and flip. */
public class ImageData implements ChildData {
   public boolean hasColor;
   public int color;
   public FillMethod fillMethod = FillMethod.None;
   public int fillOrigin;
   public FlipType flipType = FlipType.None;

   @Override
   public void read(DataReader reader, int recordStart) {
      reader.seek(recordStart, 5);
      this.hasColor = reader.readBoolean();
      // Without the flag, color keeps its earlier value, which is 0 on a new object.
      if (this.hasColor) {
         this.color = reader.readColor();
      }
      // The byte indexes values(), so a value outside the enum's range throws
      // ArrayIndexOutOfBoundsException.
      this.flipType = FlipType.values()[reader.readByte()];
      this.fillMethod = FillMethod.values()[reader.readByte()];
      this.fillOrigin = reader.readByte();
   }
}
