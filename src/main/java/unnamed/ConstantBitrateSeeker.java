/*
 * Maps between play time and byte position linearly from a fixed bitrate in bits per second,
 * counting from the first frame's offset. Bitrate must be non-zero, as it is a divisor.
 */
package unnamed;

/** Seeks in an MP3 stream without a seek header, taking its bitrate as constant. */
final class ConstantBitrateSeeker implements Mp3Extractor.TimestampSeeker {

  private final long firstFramePosition;
  private final int bitrate;
  private final long durationUs;

  /** inputLength is -1 if not known; the stream can then not be seeked. */
  ConstantBitrateSeeker(long firstFramePosition, int bitrate, long inputLength) {
    this.firstFramePosition = firstFramePosition;
    this.bitrate = bitrate;
    // The constructor assigns firstFramePosition and bitrate first because timeUsForPosition uses
    // them; the long constant marks an unknown duration.
    durationUs = inputLength == -1 ? -9223372036854775807L : timeUsForPosition(inputLength);
  }

  @Override
  public boolean isSeekable() {
    return durationUs != -9223372036854775807L;
  }

  @Override
  public long getDurationUs() {
    return durationUs;
  }

  @Override
  public long getPosition(long timeUs) {
    if (!isSeekable()) {
      return 0;
    }
    // Times outside 0..duration are clamped, so a seek past the end lands at the end of the input.
    timeUs = Math.max(0, Math.min(durationUs, timeUs));
    // For example, 128000 bits/s at 1,000,000 µs gives 128000 * 1000000 / 8000000 = 16000 bytes
    // past the first frame.
    return firstFramePosition + timeUs * bitrate / 8000000L;
  }

  @Override
  public long timeUsForPosition(long position) {
    // Positions before the first frame count as time 0.
    return Math.max(0, position - firstFramePosition) * 8000000L / bitrate;
  }
}
