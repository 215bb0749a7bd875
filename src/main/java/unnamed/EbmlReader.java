package unnamed;

import com.google.android.exoplayer2.util.ParsableByteArray;

import java.io.IOException;

/** Reads EBML elements from input data. */
/* package */ final class EbmlReader {

  private final ParsableByteArray scratchBuffer;

  /** The number of bytes peeked from the input so far. */
  private int position;

  public EbmlReader() {
    scratchBuffer = new ParsableByteArray(8);
  }

  /**
   * Returns whether an EBML header is found near the start of the input and all of its child
   * elements can be skipped up to exactly its end.
   */
  public boolean sniff(ExtractorInput input) throws IOException, InterruptedException {
    long inputLength = input.getLength();
    int maxIdLengthBytes = (int) (inputLength == -1 || inputLength > 1024
        ? 1024
        : inputLength);

    // Search for the EBML header element ID within the first bytes of the input.
    input.peekFully(scratchBuffer.data, 0, 4);
    long tag = scratchBuffer.readUnsignedInt();
    position = 4;
    while (tag != 0x1A45DFA3L) {
      if (++position == maxIdLengthBytes) {
        return false;
      }
      input.peekFully(scratchBuffer.data, 0, 1);
      tag = ((tag << 8) & 0xFFFFFF00L) | (scratchBuffer.data[0] & 0xFF);
    }
    long headerSize = readVarInt(input);
    long headerEnd = position + headerSize;
    if (headerSize == Long.MIN_VALUE || (inputLength != -1
        && (position + headerSize) >= inputLength)) {
      // Invalid header size or does not fit in this container.
      return false;
    }
    while (true) {
      if (position >= headerEnd) {
        break;
      }

      long elementId = readVarInt(input);
      if (elementId == Long.MIN_VALUE) {
        return false;
      }

      long elementContentSize = readVarInt(input);
      if (elementContentSize < 0 || elementContentSize > Integer.MAX_VALUE) {
        return false;
      }
      if (elementContentSize != 0) {
        input.advancePeekPosition((int) elementContentSize);
        position += elementContentSize;
      }
    }
    return position == (headerEnd);
  }

  private long readVarInt(ExtractorInput input) throws IOException, InterruptedException {
    input.peekFully(scratchBuffer.data, 0, 1);
    int firstByte = scratchBuffer.data[0] & 0xFF;
    if (firstByte == 0) {
      return Long.MIN_VALUE;
    }
    // The highest set bit of the first byte marks how many more bytes follow.
    int lengthMask = 0x80;
    int extraBytes = 0;
    while ((firstByte & lengthMask) == 0) {
      lengthMask >>= 1;
      extraBytes++;
    }
    int varint = firstByte & ~lengthMask;
    input.peekFully(scratchBuffer.data, 1, extraBytes);
    for (int i = 1; i <= extraBytes; i++) {
      varint = (scratchBuffer.data[i] & 0xFF) + (varint << 8);
    }
    position += extraBytes + 1;
    return varint;
  }
}
