/*
 * A read position and a peek position over one input. getPeekPosition minus getPosition is the
 * count of peeked, unconsumed bytes. For example, at position 100, peeking 10 bytes puts peek at
 * 110; reading 4 then puts both at 104.
 */
package unnamed;

import java.io.IOException;

/**
 * Input that an extractor reads from. Bytes can be peeked ahead of the read position without being
 * consumed; reading or skipping consumes peeked bytes first and moves the peek position back to the
 * read position.
 */
public interface ExtractorInput {

  /**
   * Reads length bytes. With allowEndOfInput, gives false if the input ended before the first
   * byte; an end after it throws {@link java.io.EOFException}.
   */
  boolean readFully(byte[] target, int offset, int length, boolean allowEndOfInput)
      throws IOException, InterruptedException;

  void readFully(byte[] target, int offset, int length) throws IOException, InterruptedException;

  /**
   * Consumes bytes like readFully but discards them.
   */
  void skipFully(int length) throws IOException, InterruptedException;

  /** Like {@link #readFully(byte[], int, int, boolean)}, from the peek position, consuming nothing. */
  boolean peekFully(byte[] target, int offset, int length, boolean allowEndOfInput)
      throws IOException, InterruptedException;

  void peekFully(byte[] target, int offset, int length) throws IOException, InterruptedException;

  /**
   * Moves only the peek position, copying nothing.
   */
  void advancePeekPosition(int length) throws IOException, InterruptedException;

  /** Moves the peek position back to the read position. */
  void resetPeekPosition();

  long getPeekPosition();

  long getPosition();

  /** The input's length in bytes, or -1 if it is not known. */
  long getLength();
}
