package com.ui;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Reads a UI package (res/NAME.fui). Byte layout, big-endian (FuiWriter writes it):
 * <pre>
 * byte/bool 1 byte; short 2; int, float, color 4 (color 0xRRGGBB); varInt 7 bits a byte, low first,
 *    high bit = more; string = ushort index into the string table, 0xFFFE null, 0xFFFD "".
 * record with blocks: segCount byte, useShort bool, segCount offsets (short if useShort else int)
 *    from the record start, 0 = absent; seek(recordStart, block) jumps there.
 * file: int 'FGUI', int version, then a record: block 0 id string, name string; block 1 short item
 *    count, each item int length + (type byte (ConfigData.ItemType), id, name, folder ("" or
 *    "a/b/"), file strings, width int, height int, then by type: Image bool grid?(4 floats);
 *    MovieClip bool looping, float repeatDelay, short frames, each (float duration, 4 floats
 *    u v uWidth vHeight); Font float size, ascent, descent, short glyphs, each (short code, 4
 *    ints x y w h in the font's atlas, 3 floats offsetX offsetY advance); Component a component
 *    record); block 2 short sprite count, each (item id string, atlas id string, 4 ints x y w h,
 *    bool rotated), frame i of a movie clip is sprite "ID_i", a font's atlas is sprite ID;
 *    block 4 int count + strings (ushort byte length + UTF-8).
 * component record: block 0 int width, int height, string json (custom data, "class" = loader
 *    key) or null, string button mode... (ComponentStyles: byte kind 0 none / 1 button: int mode,
 *    string sound, float pressedAlpha, int state); block 1 short controllers, each (string name,
 *    short pages, each (int id, string name), short default index); block 2 short children, each
 *    int length + child record; block 3 short transitions, each (string name, bool autoStart,
 *    float startTime, int repeat, float duration, short tracks, each int length + track record
 *    (ActionTrack blocks 0-3)).
 * child record: block 0 byte ObjectType, string source url or null, string name, float x, y,
 *    bool size?(float w, h), bool scale?(float sx, sy), float rotation, bool pivot?(float px, py,
 *    bool asAnchor), float alpha, bool disabled, bool visible, short group (styleIndex, -1 none),
 *    string styleName; block 1 short gears, each GearSettings; block 5 per-type data (Text
 *    TextObjectData, MovieClip MovieClipData, Image FlipData, Button ButtonConfig, List ListConfig,
 *    Label LabelData); block 6 text (TextObjectData.tooltip).
 * </pre>
 */
public class DataReader {
   static final int NULL_STRING = 65534;
   static final int EMPTY_STRING = 65533;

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
         value |= (b & 0x7f) << shift;
         if ((b & 0x80) == 0) {
            return value;
         }
      }
   }

   public String readString() {
      int index = buffer.getShort() & 0xffff;
      if (index == NULL_STRING) {
         return null;
      }
      if (index == EMPTY_STRING) {
         return "";
      }
      return strings[index];
   }

   /** A string stored in place (the string table itself). */
   String readUtf() {
      int length = buffer.getShort() & 0xffff;
      String s = new String(buffer.array(), buffer.position(), length, StandardCharsets.UTF_8);
      buffer.position(buffer.position() + length);
      return s;
   }

   /** Moves to block of the record at recordStart; false (position unchanged) when absent. */
   public boolean seek(int recordStart, int block) {
      int saved = buffer.position();
      buffer.position(recordStart);
      int count = buffer.get();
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
         if (offset > 0) {
            buffer.position(recordStart + offset);
            return true;
         }
      }
      buffer.position(saved);
      return false;
   }
}
