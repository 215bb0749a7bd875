package unnamed;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.util.ParsableByteArray;
import com.google.android.exoplayer2.util.Util;

import java.io.EOFException;
import java.io.IOException;

/**
 * Extracts data from the MP3 container format.
 */
public final class Mp3Extractor implements Extractor {

    /**
     * Factory for {@link Mp3Extractor} instances.
     */
    public static final ExtractorsFactory FACTORY =
            new ExtractorsFactory() {
                @Override
                public Extractor[] createExtractors() {
                    return new Extractor[]{new Mp3Extractor()};
                }
            };

    /**
     * If set, the extractor will generate its own constant bitrate seek points.
     */
    private static final int FLAG_ENABLE_CONSTANT_BITRATE_SEEKING = 1;
    /**
     * If set, only ID3 frames accepted by the gapless info filter are decoded, and the metadata is
     * not added to the output format.
     */
    private static final int FLAG_DISABLE_ID3_METADATA = 1 << 1;
    /**
     * Sniffing gives up after 16 KiB without a valid header, and synchronizing gives up after 128
     * KiB.
     */
    private static final int MAX_SNIFF_BYTES = 16 * 1024;
    private static final int MAX_SYNC_BYTES = 128 * 1024;
    private static final int XING_TAG = Util.getIntegerCodeForString("Xing");
    private static final int INFO_TAG = Util.getIntegerCodeForString("Info");
    private static final int VBRI_TAG = Util.getIntegerCodeForString("VBRI");
    private final int flags;
    private final long forcedTimestamp;
    private final ParsableByteArray scratch;
    private final StreamHeader streamHeader;
    private final GaplessInfoHolder gaplessInfoHolder;
    // Extractor outputs.
    private ExtractorOutput extractorOutput;
    private TrackOutput trackOutput;
    private Metadata metadata;
    private TimestampSeeker seeker;
    private int synchronizedHeader;
    private long timeOffsetUs;
    private long samplesWritten;
    private int remainingFrameBytes;

    /**
     * Creates a new extractor for unindexed mp3 streams.
     */
    public Mp3Extractor() {
        this(0);
    }

    /**
     * Constructs a new {@link Mp3Extractor}.
     *
     * @param flags Flags that control the extractor's behavior.
     */
    public Mp3Extractor(int flags) {
        // -9223372036854775807 means no forced first-sample timestamp.
        this(flags, -9223372036854775807L);
    }

    /**
     * Constructs a new {@link Mp3Extractor}.
     *
     * @param flags          Flags that control the extractor's behavior.
     * @param forcedFirstSampleTimestampUs A timestamp to force for the first sample, or
     *                                     -9223372036854775807 if forcing is not required.
     */
    public Mp3Extractor(int flags, long forcedFirstSampleTimestampUs) {
        this.flags = flags;
        this.forcedTimestamp = forcedFirstSampleTimestampUs;
        scratch = new ParsableByteArray(10);
        streamHeader = new StreamHeader();
        gaplessInfoHolder = new GaplessInfoHolder();
        // The sentinel means the time offset is not yet known. The first frame read after sync or
        // seek computes it.
        timeOffsetUs = -9223372036854775807L;
    }

    @Override
    public boolean sniff(ExtractorInput input) throws IOException, InterruptedException {
        return synchronize(input, true);
    }

    @Override
    public void init(ExtractorOutput output) {
        extractorOutput = output;
        // One track is created and the track list is closed at once.
        trackOutput = extractorOutput.createTrack(0, 1);
        extractorOutput.finishTracks();
    }

    @Override
    public void seek(long position, long timeUs) {
        // Clearing synchronizedHeader makes the next read resynchronize at the new position. The
        // time offset is recomputed there.
        synchronizedHeader = 0;
        timeOffsetUs = -9223372036854775807L;
        samplesWritten = 0;
        remainingFrameBytes = 0;
    }

    @Override
    public int read(ExtractorInput input, PositionHolder seekPosition)
            throws IOException, InterruptedException {
        if (synchronizedHeader == 0) {
            try {
                // Hitting the end while searching for the first frames ends the stream instead of
                // failing.
                synchronize(input, false);
            } catch (EOFException e) {
                return -1;
            }
        }

        // The seeker and format are set up only once, after the first sync. An Xing, Info or VBRI
        // header is preferred. Constant bitrate seeking replaces a missing seeker, or an
        // unseekable one when the flag is set.
        if (seeker == null) {
            seeker = readSeekerHeader(input);
            if (seeker == null || (!seeker.isSeekable() && (flags & FLAG_ENABLE_CONSTANT_BITRATE_SEEKING) != 0)) {
                seeker = readConstantBitrateSeeker(input);
            }
            extractorOutput.setSeekMap(seeker);
            trackOutput.setFormat(
                    Format.createAudioSampleFormat(
                            null,
                            streamHeader.mimeType,
                            null,
                            -1,
                            4096,
                            streamHeader.channels,
                            streamHeader.sampleRate,
                            -1,
                            gaplessInfoHolder.encoderDelay,
                            gaplessInfoHolder.encoderPadding,
                            null,
                            null,
                            0,
                            null,
                            (flags & FLAG_DISABLE_ID3_METADATA) != 0 ? null : metadata));
        }
        return readFrame(input);
    }

    // Internal methods.

    /**
     * Attempts to read the next frame in the current chunk.
     *
     * @return -1 if the end of input was hit, 0 otherwise.
     */
    private int readFrame(ExtractorInput input) throws IOException, InterruptedException {
        if (remainingFrameBytes == 0) {
            input.resetPeekPosition();
            if (!input.peekFully(scratch.data, 0, 4, true)) {
                return -1;
            }
            scratch.setPosition(0);
            int sampleHeaderData = scratch.readInt();
            // Headers must agree in every bit outside the mask used by headersMatch. Clearing
            // synchronizedHeader makes the next read search again one byte further on.
            if (!headersMatch(sampleHeaderData, synchronizedHeader)
                    || StreamHeader.getFrameSize(sampleHeaderData) == -1) {
                // We have lost synchronization, so attempt to resynchronize starting at the next byte.
                input.skipFully(1);
                synchronizedHeader = 0;
                return 0;
            }
            StreamHeader.populate(sampleHeaderData, streamHeader);
            // The forced timestamp shifts all times so that byte position 0 maps to it.
            if (timeOffsetUs == -9223372036854775807L) {
                timeOffsetUs = seeker.timeUsForPosition(input.getPosition());
                if (forcedTimestamp != -9223372036854775807L) {
                    long firstSampleTimestampUs = seeker.timeUsForPosition(0L);
                    timeOffsetUs += forcedTimestamp - firstSampleTimestampUs;
                }
            }
            remainingFrameBytes = streamHeader.frameSize;
        }

        // A frame may arrive over several calls. remainingFrameBytes carries the rest between
        // them.
        int bytesAppended = trackOutput.read(input, remainingFrameBytes, true);
        if (bytesAppended == -1) {
            return -1;
        }
        remainingFrameBytes -= bytesAppended;
        if (remainingFrameBytes > 0) {
            return 0;
        }

        // Time comes from the samples already written, e.g. 10 frames of 1152 samples at 44100 Hz
        // give 11520 * 1000000 / 44100 = 261224 us. Multiplying first keeps the precision.
        long timeUs =
                timeOffsetUs + (samplesWritten * 1000000L / streamHeader.sampleRate);
        trackOutput.sampleMetadata(
                timeUs, 1, streamHeader.frameSize, 0, null);
        samplesWritten += streamHeader.samplesPerFrame;
        remainingFrameBytes = 0;
        return 0;
    }

    /**
     * Attempts to synchronize by peeking the sample header at the current position.
     *
     * @return Whether a synchronized header was found.
     */
    private boolean synchronize(ExtractorInput input, boolean sniffing)
            throws IOException, InterruptedException {
        // The first valid header becomes the candidate. Four consecutive matching frames confirm
        // it.
        int validFrameCount = 0;
        int candidateSynchronizedHeader = 0;
        int peekedId3Bytes = 0;
        int searchedBytes = 0;
        int searchLimitBytes = sniffing ? MAX_SNIFF_BYTES : MAX_SYNC_BYTES;
        input.resetPeekPosition();
        // ID3 tags are looked for only at the start of the stream. Sniffing only peeks past them,
        // while sync consumes them.
        if (input.getPosition() == 0) {
            readId3Metadata(input);
            peekedId3Bytes = (int) input.getPeekPosition();
            if (!sniffing) {
                input.skipFully(peekedId3Bytes);
            }
        }
        while (true) {
            // The end of input is tolerated only after one valid frame. Before that, peekFully
            // throws EOFException.
            if (!input.peekFully(
                    scratch.data, 0, 4, /* allowEndOfInput= */ validFrameCount > 0)) {
                break;
            }
            scratch.setPosition(0);
            int headerData = scratch.readInt();
            int frameSize;
            if ((candidateSynchronizedHeader != 0
                    && !headersMatch(headerData, candidateSynchronizedHeader))
                    || (frameSize = StreamHeader.getFrameSize(headerData)) == -1) {
                // The header is invalid or doesn't match the synchronized header.
                // Try looking for a valid header with the next byte offset.
                validFrameCount = 0;
                candidateSynchronizedHeader = 0;
                // With the post-increment, the search stops at the failure where searchedBytes
                // already equals the limit.
                if (searchedBytes++ == searchLimitBytes) {
                    if (sniffing) {
                        return false;
                    } else {
                        throw new ParserException("Searched too many bytes.");
                    }
                }
                // Sniffing re-peeks from the end of the ID3 data plus the bytes tried, so nothing
                // is consumed until a header is confirmed.
                if (sniffing) {
                    input.resetPeekPosition();
                    input.advancePeekPosition(peekedId3Bytes + searchedBytes);
                } else {
                    input.skipFully(1);
                }
            } else {
                validFrameCount++;
                if (validFrameCount == 1) {
                    StreamHeader.populate(headerData, streamHeader);
                    candidateSynchronizedHeader = headerData;
                } else if (validFrameCount == 4) {
                    break;
                }
                // Jumps over the frame body to where the next header must start.
                input.advancePeekPosition(frameSize - 4);
            }
        }
        // Sniffing now consumes the tags and skipped bytes. Sync rewinds the peek so readFrame
        // reads the first frame again.
        if (sniffing) {
            input.skipFully(peekedId3Bytes + searchedBytes);
        } else {
            input.resetPeekPosition();
        }
        // If input ended early, the candidate may rest on fewer than four frames.
        synchronizedHeader = candidateSynchronizedHeader;
        return true;
    }

    /**
     * Peeks and reads ID3 data from the input, setting {@link #metadata}. The input's peek position
     * is updated to point to the first byte after the skipped data.
     *
     * @param input The {@link ExtractorInput} from which data should be peeked/read.
     */
    private void readId3Metadata(ExtractorInput input) throws IOException, InterruptedException {
        int totalSkipped = 0;
        while (true) {
            input.peekFully(scratch.data, 0, 10);
            scratch.setPosition(0);
            if (scratch.readUnsignedInt24() != com.google.android.exoplayer2.metadata.id3.PVvaQ.PVvaQ_3) {
                break;
            }
            scratch.skipBytes(3);
            int framesLength = scratch.readSynchSafeInt();
            // The 10-byte tag header is added to the frames length, e.g. 2038 gives 2048.
            int tagLength = 10 + framesLength;
            // Only the first tag is parsed. Later tags are just skipped.
            if (metadata == null) {
                byte[] id3Data = new byte[tagLength];
                System.arraycopy(scratch.data, 0, id3Data, 0, 10);
                input.peekFully(id3Data, 10, framesLength);
                com.google.android.exoplayer2.metadata.id3.PVvaQ.PVvaQ_2 frameFilter =
                        (flags & FLAG_DISABLE_ID3_METADATA) != 0
                                ? GaplessInfoHolder.ID3_FRAME_FILTER
                                : null;
                metadata = new com.google.android.exoplayer2.metadata.id3.PVvaQ(frameFilter)
                        .PVvaQ(id3Data, tagLength);
                if (metadata != null) {
                    gaplessInfoHolder.setFromMetadata(metadata);
                }
            } else {
                input.advancePeekPosition(framesLength);
            }
            totalSkipped += tagLength;
        }
        // Leaves the peek position just after all tags.
        input.resetPeekPosition();
        input.advancePeekPosition(totalSkipped);
    }

    private TimestampSeeker readSeekerHeader(ExtractorInput input)
            throws IOException, InterruptedException {
        ParsableByteArray frame = new ParsableByteArray(streamHeader.frameSize);
        input.peekFully(frame.data, 0, streamHeader.frameSize);

        // The Xing/Info tag offset within the frame depends on the version bit and channel count:
        // 36, 21 or 13.
        int xingBase = (streamHeader.version & 1) != 0
                ? (streamHeader.channels != 1 ? 36 : 21)
                : (streamHeader.channels == 1 ? 13 : 21);

        int fourCc = findXingOrInfoTag(frame, xingBase);
        TimestampSeeker seeker;
        if (fourCc == XING_TAG || fourCc == INFO_TAG) {
            seeker = SeekTableMap.create(streamHeader, frame, input.getPosition(), input.getLength());
            if (seeker != null && !gaplessInfoHolder.hasGaplessInfo()) {
                // Read the encoder delay and padding from the LAME header, if present.
                input.resetPeekPosition();
                // The encoder delay and padding are read from 3 bytes at xingBase + 141.
                input.advancePeekPosition(xingBase + 141);
                input.peekFully(scratch.data, 0, 3);
                scratch.setPosition(0);
                gaplessInfoHolder.setFromXingHeaderValue(scratch.readUnsignedInt24());
            }
            // The header frame is consumed so it is not output as audio.
            input.skipFully(streamHeader.frameSize);
            // A null seeker is returned as is. Only a non-seekable seeker from an Info tag is
            // replaced.
            if (seeker == null || seeker.isSeekable() || fourCc != INFO_TAG) {
                // Fallback to constant bitrate seeking if the seeker isn't usable and the header is
                // an Info tag.
                return seeker;
            }
            return readConstantBitrateSeeker(input);
        }

        if (fourCc == VBRI_TAG) {
            seeker = VbriSeeker.create(streamHeader, frame, input.getPosition(), input.getLength());
            input.skipFully(streamHeader.frameSize);
            return seeker;
        }

        // Reset the input to start.
        seeker = null;
        // Without a tag the frame is not consumed and is read later as audio.
        input.resetPeekPosition();
        return seeker;
    }

    /**
     * Creates a constant bitrate seeker from the frame header at the current peek position.
     */
    private TimestampSeeker readConstantBitrateSeeker(ExtractorInput input)
            throws IOException, InterruptedException {
        input.peekFully(scratch.data, 0, 4);
        scratch.setPosition(0);
        StreamHeader.populate(scratch.readInt(), streamHeader);
        return new ConstantBitrateSeeker(input.getPosition(), streamHeader.bitrate,
                input.getLength());
    }

    interface TimestampSeeker extends SeekMap {

        long timeUsForPosition(long position);

    }

    // Utility methods.

    private static int findXingOrInfoTag(ParsableByteArray frame, int xingBase) {
        // Tags are read only where the frame holds all four bytes.
        if (frame.limit() >= xingBase + 4) {
            frame.setPosition(xingBase);
            int tag = frame.readInt();
            if (tag == XING_TAG || tag == INFO_TAG) {
                return tag;
            }
        }
        if (frame.limit() >= 40) {
            frame.setPosition(36); // MPEG audio header (4 bytes) + 32 bytes.
            int tag = frame.readInt();
            if (tag == VBRI_TAG) {
                return VBRI_TAG;
            }
        }
        return 0;
    }

    private static boolean headersMatch(int headerA, long headerB) {
        // Only the bits outside 0x1f3ff must be equal, so frames may differ in the masked bits.
        return (headerA & ~0x1f3ff) == (headerB & ~0x1f3ffL);
    }

    @Override
    public void release() {
        // Do nothing
    }
}
