/*
 * create parses the Xing or Info fields that follow the tag. getPosition interpolates in the
 * 100-entry table to go from time to bytes, and timeUsForPosition walks the table the other way.
 * Without the table the map is not seekable: every time maps to the first audio frame, and every
 * position maps to time 0.
 */
package unnamed;

import com.google.android.exoplayer2.util.ParsableByteArray;

/**
 * Seeks in an MP3 stream with a Xing or Info header: its frame count gives the duration, and its
 * table of 100 positions (each in 256ths of the data size) maps percentages of it to bytes.
 */
final class SeekTableMap implements Mp3Extractor.TimestampSeeker {

  private final long dataStartPosition;
  private final int xingFrameSize;
  private final long durationUs;
  /** The size of the data from the header frame on, or -1 with no table. */
  private final long dataSize;
  private final int[] tableOfContents;

  /**
   * Reads the header fields that follow the tag in frame. position is where the header frame
   * starts. Gives null without a frame count.
   */
  static SeekTableMap create(StreamHeader header, ParsableByteArray frame, long position,
      long inputLength) {
    int flags = frame.readInt();
    int frameCount;
    // Flag bit 0 says a frame count follows. Thanks to short-circuiting, the count is read only
    // then; a count of 0 or less gives no duration.
    if ((flags & 0x01) == 0 || (frameCount = frame.readInt()) <= 0) {
      return null;
    }
    // The cast to long keeps the product from overflowing. For example, 1000 frames of 1152
    // samples at 44100 Hz give 26122448 µs.
    long durationUs = frameCount * (long) header.samplesPerFrame * 1000000L / header.sampleRate;
    // Bit 1 says a byte count follows and bit 2 says the table follows; both are needed.
    if ((flags & 0x06) != 0x06) {
      // Without both the byte count and the table the stream can't be seeked.
      return new SeekTableMap(position, header.frameSize, durationUs, -1, null);
    }
    // Read unsigned, so a count above 2^31 stays positive.
    long dataSize = frame.readUnsignedInt();
    int[] tableOfContents = new int[100];
    for (int i = 0; i < 100; i++) {
      tableOfContents[i] = frame.readUnsignedByte();
    }
    return new SeekTableMap(position, header.frameSize, durationUs, dataSize, tableOfContents);
  }

  private SeekTableMap(long dataStartPosition, int xingFrameSize, long durationUs, long dataSize,
      int[] tableOfContents) {
    this.dataStartPosition = dataStartPosition;
    this.xingFrameSize = xingFrameSize;
    this.durationUs = durationUs;
    this.dataSize = dataSize;
    this.tableOfContents = tableOfContents;
  }

  @Override
  public boolean isSeekable() {
    return tableOfContents != null;
  }

  @Override
  public long getDurationUs() {
    return durationUs;
  }

  @Override
  public long getPosition(long timeUs) {
    if (!isSeekable()) {
      // Every time maps to the first audio frame, right after the header frame.
      return dataStartPosition + xingFrameSize;
    }
    // The time as a percentage of the duration, clamped to 0..100.
    double percent = Math.max(0, Math.min(100, timeUs * 100d / durationUs));
    int index = Math.min(99, (int) percent);
    // After entry 99 the curve ends at 256, the full data size.
    double next = index == 99 ? 256 : tableOfContents[index + 1];
    // Linear between table entries: at 10.5% with entries 25 and 27, this gives 26.
    double scaledPosition = tableOfContents[index] + (percent - index) * (next - tableOfContents[index]);
    // Turns 256ths into bytes: 26/256 of 1,000,000 bytes rounds to 101563.
    long offset = Math.round(scaledPosition / 256 * dataSize);
    // Clamped so the result skips the header frame and stays inside the data.
    return dataStartPosition + Math.max(xingFrameSize, Math.min(dataSize - 1, offset));
  }

  @Override
  public long timeUsForPosition(long position) {
    long offset = position - dataStartPosition;
    // Positions in or before the header frame map to time 0.
    if (!isSeekable() || offset <= xingFrameSize) {
      return 0;
    }
    double scaledPosition = offset * 256d / dataSize;
    int index = 0;
    // Stops at entry 99, or at the last entry whose next entry lies above the position.
    while (index < 99 && tableOfContents[index + 1] <= scaledPosition) {
      index++;
    }
    // Entry i stands for i percent of the duration, so the segment runs from index to index+1
    // percent.
    long previousTimeUs = durationUs * index / 100;
    long nextTimeUs = durationUs * (index + 1) / 100;
    int previous = tableOfContents[index];
    int next = index == 99 ? 256 : tableOfContents[index + 1];
    // Equal neighbouring entries would divide by zero, so the start of the segment is used.
    double fraction = next == previous ? 0 : (scaledPosition - previous) / (next - previous);
    return previousTimeUs + Math.round(fraction * (nextTimeUs - previousTimeUs));
  }
}
