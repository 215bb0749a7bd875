/*
 * Builds a time-to-byte table from a VBRI header frame and answers seeks by looking up that table.
 * create reads the frame count to get the duration, then one segment size per entry. It adds the
 * sizes up into byte positions and spaces the entry times evenly over the duration. Both lookups
 * take the last entry not past the query, so results snap down to entry boundaries.
 */
package unnamed;

import com.google.android.exoplayer2.util.ParsableByteArray;

/** Seeks in an MP3 stream with a VBRI header (Fraunhofer's encoder): a table of segment sizes. */
final class VbriSeeker implements Mp3Extractor.TimestampSeeker {

  private final long[] timesUs;
  private final long[] positions;
  private final long durationUs;

  /**
   * Reads the header fields that follow the tag in frame. position is where the header frame
   * starts. Gives null without frames or with an unknown table entry size.
   */
  static VbriSeeker create(StreamHeader header, ParsableByteArray frame, long position,
      long inputLength) {
    // Version, delay and quality (2 bytes each), then the byte count (4).
    frame.skipBytes(10);
    int frameCount = frame.readInt();
    if (frameCount <= 0) {
      return null;
    }
    // Example: 1000 frames of 1152 samples at 44100 Hz gives 1000 * 1152 * 1000000 / 44100 =
    // 26122448 us. The long cast keeps the product from overflowing int.
    long durationUs = frameCount * (long) header.samplesPerFrame * 1000000L / header.sampleRate;
    int entryCount = frame.readUnsignedShort();
    int scale = frame.readUnsignedShort();
    int entrySize = frame.readUnsignedShort();
    frame.skipBytes(2); // Frames per entry.
    long minPosition = position + header.frameSize;
    long[] timesUs = new long[entryCount];
    long[] positions = new long[entryCount];
    for (int i = 0; i < entryCount; i++) {
      // Entry i starts at i/entryCount of the duration. For example, with 4 entries, entry 2
      // starts at half the duration.
      timesUs[i] = i * durationUs / entryCount;
      // No position falls inside the header frame itself.
      positions[i] = Math.max(position, minPosition);
      int segmentSize;
      switch (entrySize) {
        case 1:
          segmentSize = frame.readUnsignedByte();
          break;
        case 2:
          segmentSize = frame.readUnsignedShort();
          break;
        case 3:
          segmentSize = frame.readUnsignedInt24();
          break;
        case 4:
          segmentSize = frame.readInt();
          break;
        default:
          return null;
      }
      // The segment size is multiplied by scale, so the next entry starts that many bytes later.
      // An unknown entrySize returns null even after some entries were read.
      position += segmentSize * (long) scale;
    }
    return new VbriSeeker(timesUs, positions, durationUs);
  }

  private VbriSeeker(long[] timesUs, long[] positions, long durationUs) {
    this.timesUs = timesUs;
    this.positions = positions;
    this.durationUs = durationUs;
  }

  @Override
  public boolean isSeekable() {
    return true;
  }

  @Override
  public long getDurationUs() {
    return durationUs;
  }

  @Override
  public long getPosition(long timeUs) {
    return positions[floorIndex(timesUs, timeUs)];
  }

  @Override
  public long timeUsForPosition(long position) {
    return timesUs[floorIndex(positions, position)];
  }

  /** The last index whose value is at most value, or 0. */
  private static int floorIndex(long[] values, long value) {
    int index = 0;
    // This is a linear scan from index 0. A query below values[1] gives 0, negative ones included,
    // and a query at or past the last value gives the last index.
    while (index + 1 < values.length && values[index + 1] <= value) {
      index++;
    }
    return index;
  }
}
