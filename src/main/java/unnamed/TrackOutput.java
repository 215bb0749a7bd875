/*
 * Receives the output of one track: its format, sample bytes read from an input or copied from a
 * packet, and per-sample time, flags, size and offset.
 */
package unnamed;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.util.ParsableByteArray;

import java.io.IOException;

public interface TrackOutput {

  void setFormat(Format format);

  int read(ExtractorInput input, int length, boolean allowEndOfInput) throws IOException, InterruptedException;

  void appendData(ParsableByteArray packet, int length);

  void sampleMetadata(long presentationTimeUs, int flags, int size, int offset, byte[] buffer);

}
