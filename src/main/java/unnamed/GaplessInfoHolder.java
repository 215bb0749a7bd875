/*
 * Holds a stream's encoder delay and padding, both NO_VALUE until a setter finds a non-zero pair:
 * setFromXingHeaderValue unpacks them from a packed 24-bit value, and setFromMetadata parses them
 * from an ID3 comment frame described as iTunSMPB. ID3_FRAME_FILTER lets an ID3 decoder keep only
 * comment frames, so that frame reaches setFromMetadata. hasGaplessInfo is true only after one of
 * the setters has succeeded.
 */
package unnamed;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.id3.Id3Frame;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The encoder delay and padding of a stream, from a LAME header or an iTunSMPB comment. */
final class GaplessInfoHolder {

  /** Lets through only comment frames, where iTunSMPB is kept. */
  public static final com.google.android.exoplayer2.metadata.id3.PVvaQ.PVvaQ_2 ID3_FRAME_FILTER =
      new com.google.android.exoplayer2.metadata.id3.PVvaQ.PVvaQ_2() {
        @Override
        public boolean evaluate(int majorVersion, int id0, int id1, int id2, int id3) {
          // COMM is the comment frame id in ID3v2.3 and v2.4; for major version 2, whose frame ids
          // have three characters, any id starting COM passes.
          return id0 == 'C' && id1 == 'O' && id2 == 'M' && (id3 == 'M' || majorVersion == 2);
        }
      };

  /** " 00000000 delay padding ..." in hexadecimal. */
  private static final Pattern GAPLESS_COMMENT =
      Pattern.compile("^ [0-9a-fA-F]{8} ([0-9a-fA-F]{8}) ([0-9a-fA-F]{8})");

  public int encoderDelay = Format.NO_VALUE;
  public int encoderPadding = Format.NO_VALUE;

  /** Takes the 24 bits after a LAME header's 141 bytes: 12 bits of delay, 12 of padding. */
  public boolean setFromXingHeaderValue(int value) {
    // Example: 0x240A10 gives delay 0x240 = 576 and padding 0xA10 = 2576.
    int delay = value >> 12;
    int padding = value & 0x0FFF;
    // An all-zero value leaves both fields untouched and reports false.
    if (delay > 0 || padding > 0) {
      encoderDelay = delay;
      encoderPadding = padding;
      return true;
    }
    return false;
  }

  /** Takes the values from an iTunSMPB comment among the entries, if there is one. */
  public boolean setFromMetadata(Metadata metadata) {
    for (int i = 0; i < metadata.length(); i++) {
      Metadata.Entry entry = metadata.get(i);
      if (entry instanceof Id3Frame && "iTunSMPB".equals(((Id3Frame) entry).description)
          && ((Id3Frame) entry).id.startsWith("COM")) {
        Matcher matcher = GAPLESS_COMMENT.matcher(((Id3Frame) entry).value);
        if (matcher.find()) {
          // Groups 1 and 2 are the second and third eight-digit hex words; the first word is
          // matched but skipped.
          int delay = Integer.parseInt(matcher.group(1), 16);
          int padding = Integer.parseInt(matcher.group(2), 16);
          if (delay > 0 || padding > 0) {
            encoderDelay = delay;
            encoderPadding = padding;
            return true;
          }
        }
      }
    }
    return false;
  }

  public boolean hasGaplessInfo() {
    return encoderDelay != Format.NO_VALUE && encoderPadding != Format.NO_VALUE;
  }
}
