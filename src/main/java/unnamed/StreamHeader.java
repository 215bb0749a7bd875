/*
 * Decodes a 32-bit MPEG audio frame header with bit shifts. getFrameSize checks the header and
 * works out its byte length, and populate reuses that check before filling the public fields.
 * Sample rates come from the MPEG-1 table, halved or quartered for the later versions; bitrates
 * come from tables chosen by version and layer.
 */
package unnamed;

import com.google.android.exoplayer2.util.MimeTypes;

/** The header of one MPEG audio frame (Layer I, II or III; MPEG-1, 2 or 2.5). */
final class StreamHeader {

  /**
   * Indexed by 3 - layer: layer bits 3, 2 and 1 mean Layer I, II and III.
   */
  private static final String[] MIME_TYPE_BY_LAYER =
      {MimeTypes.AUDIO_MPEG_L1, MimeTypes.AUDIO_MPEG_L2, MimeTypes.AUDIO_MPEG};
  /**
   * MPEG-1 rates; MPEG-2 halves them and MPEG-2.5 quarters them.
   */
  private static final int[] SAMPLE_RATE_V1 = {44100, 48000, 32000};
  /**
   * The bitrate tables start at index 1, since index 0 is rejected.
   */
  private static final int[] BITRATE_V1_L1 =
      {32, 64, 96, 128, 160, 192, 224, 256, 288, 320, 352, 384, 416, 448};
  private static final int[] BITRATE_V2_L1 =
      {32, 48, 56, 64, 80, 96, 112, 128, 144, 160, 176, 192, 224, 256};
  private static final int[] BITRATE_V1_L2 =
      {32, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 384};
  private static final int[] BITRATE_V1_L3 =
      {32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
  private static final int[] BITRATE_V2 =
      {8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};

  /** The header's version bits: 3 for MPEG-1, 2 for MPEG-2, 0 for MPEG-2.5. */
  public int version;
  public String mimeType;
  /** In bytes, header included. */
  public int frameSize;
  public int sampleRate;
  public int channels;
  /** In bits per second. */
  public int bitrate;
  public int samplesPerFrame;

  /** The frame size in bytes of the frame the header starts, or -1 if it is no valid header. */
  public static int getFrameSize(int header) {
    // The top 11 bits must all be set: the frame sync.
    if ((header & 0xFFE00000) != 0xFFE00000) {
      return -1;
    }
    int version = (header >>> 19) & 3;
    int layer = (header >>> 17) & 3;
    int bitrateIndex = (header >>> 12) & 15;
    int sampleRateIndex = (header >>> 10) & 3;
    // Version 1, layer 0, bitrate index 15 and sample rate index 3 are reserved; bitrate index 0
    // is also refused.
    if (version == 1 || layer == 0 || bitrateIndex == 0 || bitrateIndex == 15
        || sampleRateIndex == 3) {
      return -1;
    }
    int sampleRate = sampleRate(version, sampleRateIndex);
    int padding = (header >>> 9) & 1;
    int bitrate = bitrateKbps(version, layer, bitrateIndex);
    if (layer == 3) {
      // Layer I: 384 samples in 4-byte slots.
      return (12000 * bitrate / sampleRate + padding) * 4;
    }
    // Layer II and III: 1152 samples, but 576 for Layer III of MPEG-2 and 2.5.
    int samplesPerFrame = version != 3 && layer == 1 ? 576 : 1152;
    // For example, MPEG-1 Layer III at 128 kbps and 44100 Hz with no padding: 144*1000*128/44100
    // gives 417 bytes.
    return samplesPerFrame / 8 * 1000 * bitrate / sampleRate + padding;
  }

  /** Fills header from the header data; gives false, leaving it unchanged, if it is no header. */
  public static boolean populate(int headerData, StreamHeader header) {
    int frameSize = getFrameSize(headerData);
    if (frameSize == -1) {
      return false;
    }
    int version = (headerData >>> 19) & 3;
    int layer = (headerData >>> 17) & 3;
    header.version = version;
    // Layer bits 3, 2 and 1 pick L1, L2 and the Layer III type.
    header.mimeType = MIME_TYPE_BY_LAYER[3 - layer];
    header.frameSize = frameSize;
    header.sampleRate = sampleRate(version, (headerData >>> 10) & 3);
    // Channel mode 3 is mono; stereo, joint stereo and dual channel have two.
    header.channels = ((headerData >>> 6) & 3) == 3 ? 1 : 2;
    // kbps from the table, scaled to bits per second.
    header.bitrate = bitrateKbps(version, layer, (headerData >>> 12) & 15) * 1000;
    header.samplesPerFrame = layer == 3 ? 384 : version != 3 && layer == 1 ? 576 : 1152;
    return true;
  }

  private static int sampleRate(int version, int sampleRateIndex) {
    int sampleRate = SAMPLE_RATE_V1[sampleRateIndex];
    // For example, index 0 gives 44100 for MPEG-1, 22050 for MPEG-2 and 11025 for MPEG-2.5.
    return version == 3 ? sampleRate : version == 2 ? sampleRate / 2 : sampleRate / 4;
  }

  private static int bitrateKbps(int version, int layer, int bitrateIndex) {
    int[] table;
    if (version == 3) {
      table = layer == 3 ? BITRATE_V1_L1 : layer == 2 ? BITRATE_V1_L2 : BITRATE_V1_L3;
    } else {
      table = layer == 3 ? BITRATE_V2_L1 : BITRATE_V2;
    }
    // Minus one, because the tables have no entry for index 0.
    return table[bitrateIndex - 1];
  }
}
