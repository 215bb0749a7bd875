/*
 * Sequential reader over one package byte array. Each read moves the shared position, and seek
 * jumps to a block of a record. Strings come from a table that must be stored in strings before
 * any readString call.
 */
package com.ui;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Reads a UI package (res/NAME.fui). FuiWriter writes the same layout. Big-endian:
 * <pre>
 * byte, bool: 1 byte; short 2; int, float 4; color int 0xRRGGBB; varInt 7 bits a byte, low first,
 *    high bit = more; string: ushort index into the string table, 0xFFFE null, 0xFFFD "".
 * record: segCount byte, useShort bool, segCount offsets (ushort if useShort, else int) from the
 *    record start, 0 = block absent; seek(recordStart, block) goes to a block.
 * file: int 'FGUI', int version, record: block 0 id, name; block 1 short count, items; block 2
 *    short count, sprites (id, atlas item id, int x, y, w, h, bool rotated; movie clip frame i is
 *    "ID_i"; a font's glyphs lie in sprite ID); block 4 int count, strings (ushort length, UTF-8).
 * item: int length, byte PackageItem.ItemType, id, name, folder ("" or "a/b/"), file (atlas,
 *    sound: under res/), int width, height; Image: bool grid (4 floats); MovieClip: bool looping,
 *    float repeatDelay, short frames (float duration, u, v, uWidth, vHeight); Font: float size,
 *    ascent, descent, bool colorable, short glyphs (short code, int x, y, w, h, float offsetX,
 *    offsetY, advance);
 *    Component: record: block 0 byte ObjectType, int width, height, json string (custom data;
 *    "class" = loader key), bool button style (int mode, sound, float pressedAlpha, int state);
 *    block 1 short controllers (name, short pages (int id, name), short default index); block 2
 *    short children (int length, child record); block 3 short transitions (name, bool autoStart,
 *    float delay, int repeat, float duration, short tracks (int length, ActionTrack record)).
 * child record: block 0 byte ObjectType, source url, name, float x, y, bool size (w, h), bool
 *    scale (x, y), float rotation, bool pivot (x, y, bool anchor), float alpha, bool disabled,
 *    bool visible, short group, styleName; block 1 short gears (GearSettings); block 2 short
 *    relations (short target: sibling index, -1 the component; byte type, Relation.create;
 *    bool percent); block 5 per-type
 *    data (TextObjectData, MovieClipData, ImageData, ButtonConfig, ListConfig, LabelData); block 6
 *    TextObjectData's text.
 * </pre>
 */
public class DataReader {
   static final int NULL_STRING = 65534;
   static final int EMPTY_STRING = 65533;

   /**
    * ByteBuffer defaults to big-endian, which matches the format.
    */
   final ByteBuffer buffer;
   String[] strings;

   public DataReader(byte[] data) {
      this.buffer = ByteBuffer.wrap(data);
   }

   public int getPosition() {
      return buffer.position();
   }

   public void setPosition(int position) {
      buffer.position(position);
   }

   public byte readByte() {
      return buffer.get();
   }

   public boolean readBoolean() {
      // Any non-zero byte reads as true.
      return buffer.get() != 0;
   }

   public short readShort() {
      return buffer.getShort();
   }

   public int readInt() {
      return buffer.getInt();
   }

   public float readFloat() {
      return buffer.getFloat();
   }

   public int readColor() {
      return buffer.getInt();
   }

   public int readVarInt() {
      int value = 0;
      for (int shift = 0; ; shift += 7) {
         int b = buffer.get();
         // Bytes 0xAC 0x02 give 0x2C | (2 << 7) = 300; the signed byte still masks correctly,
         // because the & drops its sign extension.
         value |= (b & 0x7f) << shift;
         if ((b & 0x80) == 0) {
            return value;
         }
      }
   }

   public String readString() {
      // The short is read signed, so & 0xffff is needed to reach indexes above 32767 and the two
      // marker values.
      int index = buffer.getShort() & 0xffff;
      if (index == NULL_STRING) {
         return null;
      }
      if (index == EMPTY_STRING) {
         return "";
      }
      // strings must already be filled, and the index must lie within it.
      return strings[index];
   }

   /** A string stored in place (the string table itself). */
   String readUtf() {
      int length = buffer.getShort() & 0xffff;
      // Works because wrap keeps array indexes equal to buffer positions.
      String s = new String(buffer.array(), buffer.position(), length, StandardCharsets.UTF_8);
      buffer.position(buffer.position() + length);
      return s;
   }

   /** Moves to block of the record at recordStart; false (position unchanged) when absent. */
   public boolean seek(int recordStart, int block) {
      int saved = buffer.position();
      buffer.position(recordStart);
      int count = buffer.get();
      // The offset table starts two bytes into the record; with useShort, block 2's offset sits at
      // recordStart + 2 + 4.
      if (block < count) {
         boolean useShort = buffer.get() != 0;
         int offset;
         if (useShort) {
            buffer.position(buffer.position() + 2 * block);
            offset = buffer.getShort() & 0xffff;
         } else {
            buffer.position(buffer.position() + 4 * block);
            offset = buffer.getInt();
         }
         // An offset of 0 marks an absent block, as does a block past count; both restore the
         // saved position.
         if (offset > 0) {
            // Offsets are relative to recordStart.
            buffer.position(recordStart + offset);
            return true;
         }
      }
      buffer.position(saved);
      return false;
   }
}
