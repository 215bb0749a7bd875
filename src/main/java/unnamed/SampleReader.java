/*
 * Contract for stream readers: init once with the output and the id generator, call onTimeUpdate
 * before the data it stamps, feed pieces through consume, call seek to drop a partial sample, and
 * release at the end.
 */
package unnamed;

import com.google.android.exoplayer2.util.ParsableByteArray;

/** Splits an elementary stream, fed in pieces, into the samples of one track. */
public interface SampleReader {

  /** Forgets the sample in progress, e.g. after a seek. */
  void seek();

  void init(ExtractorOutput output, ReadRequest.TrackIdGenerator idGenerator);

  /** The time of the data fed next. */
  void onTimeUpdate(long timeUs, boolean isKeyFrame);

  void consume(ParsableByteArray data);

  void release();
}
