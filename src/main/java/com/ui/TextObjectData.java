/*
 * Decodes one text object from a binary record through a DataReader into plain package-visible
 * fields. read fills the font, colour, alignment, spacing and style flags from one block of the
 * record. It reads the shadow and outline groups only when their flags are set. It then seeks to a
 * second block for the text itself and marks the object as ObjectType.Text.
 */
package com.ui;

class TextObjectData implements ChildData {
   String fontName;
   short fontSize;
   short lineSpacing;
   byte align;
   byte valign;
   short letterSpacing;
   String text;
   boolean hasShadow;
   boolean hasOutline;
   float shadowOffset;
   boolean singleLine;
   boolean strikethrough;
   byte overflow;
   boolean underline;
   boolean autoSize;
   int shadowColor;
   int color;
   float outlineWidth;
   float outlineDepth;
   int outlineColor;
   boolean templated;
   boolean italic;
   ObjectType objectType;

   @Override
   public void read(DataReader reader, int recordStart) {
      // The reads follow the record's field order, so reordering or dropping one shifts every
      // later field.
      reader.seek(recordStart, 5);
      this.objectType = ObjectType.Text;
      this.fontName = reader.readString();
      this.fontSize = reader.readShort();
      this.color = reader.readInt();
      this.align = reader.readByte();
      this.valign = reader.readByte();
      this.lineSpacing = reader.readShort();
      this.letterSpacing = reader.readShort();
      this.italic = reader.readBoolean();
      this.overflow = reader.readByte();
      this.underline = reader.readBoolean();
      this.strikethrough = reader.readBoolean();
      this.singleLine = reader.readBoolean();
      this.autoSize = reader.readBoolean();
      this.hasShadow = reader.readBoolean();
      // When the flag is false, shadowColor and shadowOffset are not read and keep whatever value
      // they had.
      if(this.hasShadow) {
         this.shadowColor = reader.readInt();
         this.shadowOffset = reader.readFloat();
      }

      this.hasOutline = reader.readBoolean();
      // Outline colour, width and depth are present only when the flag is set, in that order.
      if(this.hasOutline) {
         this.outlineColor = reader.readInt();
         this.outlineWidth = reader.readFloat();
         this.outlineDepth = reader.readFloat();
      }

      this.templated = reader.readBoolean();
      // The text sits in another block, so the reader moves there before reading it.
      reader.seek(recordStart, 6);
      this.text = reader.readString();
   }
}
