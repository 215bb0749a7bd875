/*
 * Contract for an extractor that exposes a seek map, repositions to a position and reads from an
 * input.
 */
package unnamed;

import java.io.IOException;

interface SeekableExtractor {
  LongSource getSeekMap();

  long seekTo(long position);

  long readFrom(ExtractorInput input) throws IOException, InterruptedException;
}
