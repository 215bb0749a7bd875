/*
 * Splits a DTS byte stream into samples with a three-state machine: find the sync word, fill the
 * 15-byte header, then copy the rest of the frame. bytesRead counts bytes of the current frame, so
 * a frame can span any number of consume calls. The first header sets the track format once; each
 * header sets frame size and duration, and timeUs advances by that duration after every frame.
 * init must run before consume, and seek drops any partial frame and the sync search.
 */
package unnamed;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.audio.DtsUtil;
import com.google.android.exoplayer2.util.ParsableByteArray;

/**
 * Parses a continuous byte stream and extracts individual frames that start with a sync word.
 */
public final class DtsReader implements SampleReader {

  private static final int STATE_FINDING_SAMPLE = 0;
  private static final int STATE_READING_HEADER = 1;
  private static final int STATE_READING_SAMPLE = 2;

  /**
   * Header length includes the four sync bytes.
   */
  private static final int HEADER_SIZE = 15;
  private static final int SYNC_VALUE = 0x7FFE8001;
  private static final int SYNC_VALUE_SIZE = 4;

  private final ParsableByteArray headerScratch;
  private final String trackId;

  private int state;
  /**
   * Bytes of the current frame taken so far, counting the sync word and header.
   */
  private int bytesRead;
  /**
   * Timestamp of the next sample to emit.
   */
  private long timeUs;

  // Used when parsing the header.
  private String language;
  private TrackOutput sampleOutput;
  private long frameDurationUs;
  private Format format;
  /**
   * Whole frame length in bytes, including the header.
   */
  private int frameSize;

  /**
   * Rolling window of the last bytes scanned, carried across consume calls.
   */
  private int syncWord;

  /**
   * Constructor starting in looking for sync bytes state
   * @param trackId The id to identify the media track
   */
  public DtsReader(String trackId) {
    headerScratch = new ParsableByteArray(new byte[HEADER_SIZE]);
    // The sync word is consumed while searching, so it is written into the header buffer up front.
    headerScratch.data[0] = 0x7F;
    headerScratch.data[1] = (byte) 0xFE;
    headerScratch.data[2] = (byte) 0x80;
    headerScratch.data[3] = 0x01;

    state = STATE_FINDING_SAMPLE;
    this.trackId = trackId;
  }

  @Override
  public void seek() {
    state = STATE_FINDING_SAMPLE;
    bytesRead = 0;
    syncWord = 0;
  }

  @Override
  public void init(ExtractorOutput output, ReadRequest.TrackIdGenerator idGenerator) {
    idGenerator.generateNewId();
    language = idGenerator.getLanguage();
    this.sampleOutput = output.createTrack(idGenerator.getTrackId(), 1);
  }

  @Override
  public void onTimeUpdate(long timeUs, boolean isKeyFrame) {
    this.timeUs = timeUs;
  }

  @Override
  public void consume(ParsableByteArray data) {
    while (data.bytesLeft() > 0) {
      switch (state) {
        case STATE_FINDING_SAMPLE:
          if (findSyncWord(data)) {
            // Starting at 4 makes the header read fill indices 4 to 14, behind the preset sync
            // bytes.
            bytesRead = SYNC_VALUE_SIZE;
            state = STATE_READING_HEADER;
          }
          break;
        case STATE_READING_HEADER:
          if (readBytes(data, headerScratch.data, HEADER_SIZE)) {
            parseHeader();
            // Rewound so the full 15-byte header, sync word included, is written as the start of
            // the sample.
            headerScratch.setPosition(0);
            sampleOutput.appendData(headerScratch, HEADER_SIZE);
            state = STATE_READING_SAMPLE;
          }
          break;
        case STATE_READING_SAMPLE:
          // For example, with frameSize 2012 and bytesRead 15, 1997 bytes remain; if only 500 are
          // left in data, those are written and the rest waits for the next call.
          int bytesToRead = Math.min(data.bytesLeft(), frameSize - bytesRead);
          sampleOutput.appendData(data, bytesToRead);
          bytesRead += bytesToRead;
          if (bytesRead == frameSize) {
            sampleOutput.sampleMetadata(timeUs, 1, frameSize, 0, null);
            // Later frames get consecutive times even without a new onTimeUpdate.
            timeUs += frameDurationUs;
            state = STATE_FINDING_SAMPLE;
          }
          break;
      }
    }
  }

  @Override
  public void release() {
    // Do nothing.
  }


  /**
   * Attempts to read the specified number of {@code bytes} into {@code buffer}.
   * @param source The source from which to read.
   * @param buffer The buffer into which the read data should be written.
   * @param bytes The number of bytes to read.
   * @return Whether the required number of bytes were available.
   */
  private boolean readBytes(ParsableByteArray source, byte[] buffer, int bytes) {
    // Resumes from bytesRead, so a header split over calls is completed in place.
    int bytesToRead = Math.min(source.bytesLeft(), bytes - bytesRead);
    source.readBytes(buffer, bytesRead, bytesToRead);
    bytesRead += bytesToRead;
    return bytesRead == bytes;
  }

  /**
   * Locates the next sync word, advancing the position to the byte that immediately follows
   * the sync word.
   * @param pesBuffer The buffer whose position should be advanced.
   * @return True if a sync word was found. False otherwise.
   */
  private boolean findSyncWord(ParsableByteArray pesBuffer) {
    while (pesBuffer.bytesLeft() > 0) {
      // The int keeps only the last four bytes; older ones shift out.
      syncWord <<= 8;
      syncWord |= pesBuffer.readUnsignedByte();

      if (syncWord == SYNC_VALUE) {
        // Cleared so stale bytes cannot combine with later ones into a false match.
        syncWord = 0;
        return true;
      }
    }
    return false;
  }

  /**
   * Parses the sample header.
   */
  private void parseHeader() {
    byte[] frame = headerScratch.data;
    if (format == null) {
      format = DtsUtil.parseDtsFormat(frame, trackId, language, null);
      sampleOutput.setFormat(format);
    }

    frameSize = DtsUtil.getDtsFrameSize(frame);
    // For example, 512 samples at 48000 Hz gives 10666 µs after integer division.
    frameDurationUs = (int) (DtsUtil.parseDtsAudioSampleCount(frame) * 1000000L
        / format.sampleRate);
  }
}
