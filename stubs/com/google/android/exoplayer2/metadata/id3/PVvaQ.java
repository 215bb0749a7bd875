// Stand-in for ExoPlayer 2.x's Id3Decoder (com.google.android.exoplayer2.metadata.id3, obfuscated
// as PVvaQ; its FramePredicate as PVvaQ_2, its ID3_TAG constant as PVvaQ_3, decode as PVvaQ).
// Reads an ID3v2.2/2.3/2.4 tag into frames: text frames (T***, TXXX) and comments (COMM) decoded,
// any other frame kept as its bytes. Compressed or encrypted frames are skipped.
package com.google.android.exoplayer2.metadata.id3;

import com.google.android.exoplayer2.metadata.Metadata;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class PVvaQ {

   /** Decides from the tag's major version and the frame id whether a frame is decoded. */
   public interface PVvaQ_2 {
      boolean evaluate(int majorVersion, int id0, int id1, int id2, int id3);
   }

   /** "ID3", the first three bytes of a tag, as a 24-bit int. */
   public static final int PVvaQ_3 = 0x494433;

   private static final Charset[] CHARSETS = {StandardCharsets.ISO_8859_1, StandardCharsets.UTF_16,
         StandardCharsets.UTF_16BE, StandardCharsets.UTF_8};

   private final PVvaQ_2 frameFilter;

   /** A null filter decodes every frame. */
   public PVvaQ(PVvaQ_2 frameFilter) {
      this.frameFilter = frameFilter;
   }

   /** Decodes the tag in the first size bytes of data, or gives null if it is no usable tag. */
   public Metadata PVvaQ(byte[] data, int size) {
      if(size < 10 || data[0] != 'I' || data[1] != 'D' || data[2] != '3') {
         return null;
      }
      int major = data[3] & 0xFF;
      int flags = data[5] & 0xFF;
      if(major < 2 || major > 4 || (major == 2 && (flags & 0x40) != 0)) {
         return null; // Unknown version, or a v2.2 tag whose compression no one defined.
      }
      int end = Math.min(size, 10 + synchSafe(data, 6));
      if((flags & 0x80) != 0 && major < 4) {
         byte[] plain = removeUnsynchronization(data, 10, end);
         data = new byte[10 + plain.length];
         System.arraycopy(plain, 0, data, 10, plain.length);
         end = data.length;
      }
      int pos = 10;
      if((flags & 0x40) != 0) {
         // v2.3 gives the extended header's size without its own 4 bytes, v2.4 with them.
         pos += major == 3 ? 4 + bigEndian(data, 10, 4) : synchSafe(data, 10);
      }
      int idLength = major == 2 ? 3 : 4;
      int headerLength = major == 2 ? 6 : 10;
      List<Id3Frame> frames = new ArrayList<>();
      while(pos + headerLength <= end && data[pos] != 0) {
         int frameSize = major == 2 ? bigEndian(data, pos + 3, 3)
               : major == 3 ? bigEndian(data, pos + 4, 4) : synchSafe(data, pos + 4);
         int frameFlags = major == 2 ? 0 : bigEndian(data, pos + 8, 2);
         int bodyStart = pos + headerLength;
         int bodyEnd = bodyStart + frameSize;
         if(frameSize < 0 || bodyEnd > end) {
            break;
         }
         String id = new String(data, pos, idLength, StandardCharsets.ISO_8859_1);
         pos = bodyEnd;
         if(frameFilter != null && !frameFilter.evaluate(major, id.charAt(0), id.charAt(1),
               id.charAt(2), idLength == 4 ? id.charAt(3) : 0)) {
            continue;
         }
         boolean compressedOrEncrypted = major == 3 ? (frameFlags & 0xC0) != 0 : (frameFlags & 0x0C) != 0;
         if(compressedOrEncrypted) {
            continue;
         }
         if(major == 3 && (frameFlags & 0x20) != 0) {
            bodyStart++; // Group id byte.
         }
         if(major == 4) {
            bodyStart += ((frameFlags & 0x40) != 0 ? 1 : 0) + ((frameFlags & 0x01) != 0 ? 4 : 0);
         }
         if(bodyStart > bodyEnd) {
            break;
         }
         byte[] body = major == 4 && (frameFlags & 0x02) != 0
               ? removeUnsynchronization(data, bodyStart, bodyEnd)
               : java.util.Arrays.copyOfRange(data, bodyStart, bodyEnd);
         frames.add(decodeFrame(id, body));
      }
      return new Metadata(frames);
   }

   private static Id3Frame decodeFrame(String id, byte[] body) {
      boolean comment = id.equals("COMM") || id.equals("COM");
      boolean userText = id.equals("TXXX") || id.equals("TXX");
      if(body.length == 0 || (id.charAt(0) != 'T' && !comment) || (body[0] & 0xFF) > 3) {
         return new Id3Frame(id, null, null, body);
      }
      int encoding = body[0];
      int start = comment ? 4 : 1; // A comment has a 3-letter language after the encoding byte.
      String description = null;
      if(comment || userText) {
         int end = terminator(body, start, encoding);
         description = decode(body, start, end, encoding);
         start = Math.min(body.length, end + (encoding == 1 || encoding == 2 ? 2 : 1));
      }
      String value = decode(body, start, terminator(body, start, encoding), encoding);
      return new Id3Frame(id, description, value, body);
   }

   /** The index of the string terminator at or after from, or the length if there is none. */
   private static int terminator(byte[] body, int from, int encoding) {
      boolean wide = encoding == 1 || encoding == 2;
      for(int i = from; i < body.length - (wide ? 1 : 0); i += wide ? 2 : 1) {
         if(body[i] == 0 && (!wide || body[i + 1] == 0)) {
            return i;
         }
      }
      return body.length;
   }

   private static String decode(byte[] body, int from, int to, int encoding) {
      return to <= from ? "" : new String(body, from, to - from, CHARSETS[encoding]);
   }

   /** Drops the 0x00 that unsynchronisation put after every 0xFF. */
   private static byte[] removeUnsynchronization(byte[] data, int from, int to) {
      byte[] out = new byte[to - from];
      int length = 0;
      for(int i = from; i < to; i++) {
         out[length++] = data[i];
         if((data[i] & 0xFF) == 0xFF && i + 1 < to && data[i + 1] == 0) {
            i++;
         }
      }
      return java.util.Arrays.copyOf(out, length);
   }

   private static int synchSafe(byte[] data, int pos) {
      int value = 0;
      for(int i = 0; i < 4; i++) {
         value = value << 7 | (data[pos + i] & 0x7F);
      }
      return value;
   }

   private static int bigEndian(byte[] data, int pos, int length) {
      int value = 0;
      for(int i = 0; i < length; i++) {
         value = value << 8 | (data[pos + i] & 0xFF);
      }
      return value;
   }
}
