// Stand-in for ExoPlayer 2.x's com.google.android.exoplayer2.util.ParsableByteArray: a byte array
// read big-endian from a position up to a limit. Only the members the callers use.
package com.google.android.exoplayer2.util;

public final class ParsableByteArray {

   public byte[] data;

   private int position;
   private int limit;

   /** A zeroed array of the given size, all of it readable. */
   public ParsableByteArray(int limit) {
      this(new byte[limit], limit);
   }

   public ParsableByteArray(byte[] data) {
      this(data, data.length);
   }

   public ParsableByteArray(byte[] data, int limit) {
      this.data = data;
      this.limit = limit;
   }

   /** Empties the array: position and limit go back to 0. */
   public void reset() {
      position = 0;
      limit = 0;
   }

   public int bytesLeft() {
      return limit - position;
   }

   public int limit() {
      return limit;
   }

   public void setLimit(int limit) {
      if(limit < 0 || limit > data.length) {
         throw new IllegalArgumentException("limit " + limit + " outside 0.." + data.length);
      }
      this.limit = limit;
   }

   public int capacity() {
      return data.length;
   }

   public int getPosition() {
      return position;
   }

   public void setPosition(int position) {
      if(position < 0 || position > limit) {
         throw new IllegalArgumentException("position " + position + " outside 0.." + limit);
      }
      this.position = position;
   }

   public void skipBytes(int bytes) {
      setPosition(position + bytes);
   }

   public void readBytes(byte[] buffer, int offset, int length) {
      System.arraycopy(data, position, buffer, offset, length);
      position += length;
   }

   public int readUnsignedByte() {
      return data[position++] & 0xFF;
   }

   public int readUnsignedShort() {
      return readUnsignedByte() << 8 | readUnsignedByte();
   }

   public int readUnsignedInt24() {
      return readUnsignedShort() << 8 | readUnsignedByte();
   }

   public long readUnsignedInt() {
      return readInt() & 0xFFFFFFFFL;
   }

   public int readInt() {
      return readUnsignedShort() << 16 | readUnsignedShort();
   }

   /** Four bytes of which only the low 7 bits count, as in ID3 tag sizes. */
   public int readSynchSafeInt() {
      int value = 0;
      for(int i = 0; i < 4; i++) {
         // Each byte's top bit is dropped here, while ExoPlayer ORs the whole bytes in at shifts
         // 21, 14, 7 and 0, so bytes 00 00 00 80 give 0 here but 128 there.
         value = value << 7 | (readUnsignedByte() & 0x7F);
      }
      return value;
   }
}
