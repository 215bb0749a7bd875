/*
 * Contract for parsing one container format. Callers sniff the input, call init with the output,
 * call read repeatedly until it gives -1, use seek to jump, and call release when finished.
 */
package unnamed;

import java.io.IOException;

/** Reads a container format from an {@link ExtractorInput} into the tracks of an {@link ExtractorOutput}. */
public interface Extractor {

  /** Whether the input looks like this extractor's format. */
  boolean sniff(ExtractorInput input) throws IOException, InterruptedException;

  /**
   * Must come before read, which writes into this output.
   */
  void init(ExtractorOutput output);

  /** Reads some of the input: gives 0 to be called again, -1 at the end of the input. */
  int read(ExtractorInput input, PositionHolder seekPosition)
      throws IOException, InterruptedException;

  /** Prepares for reading from byte position (the time there being timeUs). */
  void seek(long position, long timeUs);

  void release();
}
