/*
 * Reads Opus audio carried in Ogg packets. The first readHeaders call parses the identification
 * header: channel count and pre-skip come from fixed byte offsets, and the header bytes plus two
 * 8-byte delay values become the 48000 Hz format's initialization data. Later calls only report
 * whether a packet starts with the "Opus" tag, then rewind it. resetState with headerData clears
 * the flag so the next header is parsed again, and getDurationUs decodes each packet's first byte.
 */
package unnamed;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.ParsableByteArray;
import com.google.android.exoplayer2.util.Util;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class OpusReader extends OggPacketReader {

  private static final int OPUS_TAG = Util.getIntegerCodeForString("Opus");
  private static final byte[] OPUS_HEAD =
      new byte[] {
        'O', 'p', 'u', 's', 'H', 'e', 'a', 'd',
      };

  private boolean headerRead;

  public static boolean isOpusHeader(ParsableByteArray header) {
    // Short input returns false without reading; otherwise eight bytes are consumed from the
    // current position.
    if (header.bytesLeft() < OPUS_HEAD.length) {
      return false;
    }
    byte[] data = new byte[OPUS_HEAD.length];
    header.readBytes(data, 0, OPUS_HEAD.length);
    return Arrays.equals(data, OPUS_HEAD);
  }

  @Override
  protected void resetState(boolean headerData) {
    super.resetState(headerData);
    if (headerData) {
      headerRead = false;
    }
  }

  @Override
  protected long getDurationUs(ParsableByteArray packet) {
    return getPacketDuration(packet.data);
  }

  @Override
  protected boolean readHeaders(
      ParsableByteArray packet, long position, SetupData setupData) throws IOException, InterruptedException {
    if (!headerRead) {
      byte[] headerBytes = Arrays.copyOf(packet.data, packet.limit());
      // Pre-skip is little-endian at bytes 10 and 11: bytes 0x38 and 0x01 give 312 frames.
      int channelCount = headerBytes[9] & 0xFF;
      int preskip = ((headerBytes[11] & 0xFF) << 8) | (headerBytes[10] & 0xFF);
      List<byte[]> initializationData = new ArrayList<>(3);
      initializationData.add(headerBytes);
      addCodecDelay(initializationData, preskip);
      addCodecDelay(initializationData, 3840);
      setupData.format =
          Format.createAudioSampleFormat(
              /* id= */ null,
              MimeTypes.AUDIO_OPUS,
              /* codecs= */ null,
              Format.NO_VALUE,
              Format.NO_VALUE,
              channelCount,
              48000,
              initializationData,
              /* drmInitData= */ null,
              0,
              /* language= */ null);
      headerRead = true;
      return true;
    } else {
      boolean headerPacket = packet.readInt() == OPUS_TAG;
      packet.setPosition(0);
      return headerPacket;
    }
  }

  private void addCodecDelay(List<byte[]> initializationData, int delayFrames) {
    // Frames at 48 kHz become nanoseconds in a long, stored as 8 native-order bytes: 312 frames
    // give 6500000 ns.
    long delayNs = (delayFrames * 1000000000L) / 48000L;
    initializationData.add(
        ByteBuffer.allocate(Long.BYTES).order(ByteOrder.nativeOrder()).putLong(delayNs).array());
  }

  private long getPacketDuration(byte[] packetBuffer) {
    int frameCount;
    // Code 0 is one frame, codes 1 and 2 are two frames, and code 3 reads the count from the low
    // six bits of the second byte.
    switch (packetBuffer[0] & 0x03) {
      case 0:
        frameCount = 1;
        break;
      case 1:
      case 2:
        frameCount = 2;
        break;
      default:
        frameCount = packetBuffer[1] & 0x3F;
        break;
    }

    int topFrameConfig = (packetBuffer[0] & 0xFF) >> 3;
    int frameSize = topFrameConfig & 0x03;
    int frameDurationUs;
    // Config 16 and up doubles 2500 us per frameSize step, so config 17 gives 5000 us.
    if (topFrameConfig >= 16) {
      frameDurationUs = 2500 << frameSize;
    } else if (topFrameConfig >= 12) {
      frameDurationUs = 10000 << (frameSize & 0x01);
    } else if (frameSize == 3) {
      frameDurationUs = 60000;
    } else {
      frameDurationUs = 10000 << frameSize;
    }
    return (long) frameCount * frameDurationUs;
  }
}
