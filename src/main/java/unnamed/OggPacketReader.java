/*
 * Drives one Ogg logical stream. OggPageReader assembles packets from pages, and each packet goes
 * either to the subclass's readHeaders or out to the TrackOutput as one sample. init must run
 * first, to set the output and start in header mode. Sample times are the running sum of
 * getDurationUs over the packets before.
 */
package unnamed;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.util.ParsableByteArray;

import java.io.IOException;

/**
 * Reads the packets of one Ogg stream: the first ones go to {@link #readHeaders} while it says
 * they are headers, each later one is written to the track output as a sample.
 */
abstract class OggPacketReader {

  /** What the header packets tell. */
  static class SetupData {
    Format format;
  }

  private final OggPageReader pageReader = new OggPageReader();
  private TrackOutput trackOutput;
  private SetupData setupData;
  private boolean readingHeaders;
  /**
   * Time of the next sample, in microseconds.
   */
  private long timeUs;

  void init(TrackOutput trackOutput) {
    this.trackOutput = trackOutput;
    // A full reset: a fresh SetupData and header mode, so the headers are read again.
    resetState(true);
  }

  /** Drops the packet in progress and starts the time again; headerData also the headers read. */
  protected void resetState(boolean headerData) {
    pageReader.reset();
    timeUs = 0;
    if (headerData) {
      setupData = new SetupData();
      readingHeaders = true;
    }
  }

  /** Reads the next packet; gives false at the end of the input. */
  boolean readPacket(ExtractorInput input) throws IOException, InterruptedException {
    // Taken before the read, so readHeaders gets where this packet's page data began.
    long position = input.getPosition();
    if (!pageReader.readPacket(input)) {
      return false;
    }
    ParsableByteArray packet = pageReader.getPacketBuffer();
    if (readingHeaders) {
      // While readHeaders returns true, the packet counts as a header and nothing is output.
      if (readHeaders(packet, position, setupData)) {
        return true;
      }
      // The first packet that is not a header ends header mode and publishes the format, then
      // falls through to be written as the first sample.
      readingHeaders = false;
      trackOutput.setFormat(setupData.format);
    }
    long durationUs = getDurationUs(packet);
    // The sample is the whole packet, up to its limit.
    int size = packet.limit();
    trackOutput.appendData(packet, size);
    // Each packet becomes one sample with flags 1, stamped with the time summed before it. For
    // example, packets of 20000 µs get times 0, 20000 and 40000.
    trackOutput.sampleMetadata(timeUs, 1, size, 0, null);
    timeUs += durationUs;
    return true;
  }

  /** The duration in microseconds of the audio in packet. */
  protected abstract long getDurationUs(ParsableByteArray packet);

  /**
   * Reads a packet that may be a header, setting setupData.format; gives whether it was one.
   * position is where the packet's page data started.
   */
  protected abstract boolean readHeaders(ParsableByteArray packet, long position,
      SetupData setupData) throws IOException, InterruptedException;
}
