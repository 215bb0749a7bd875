/*
 * An extractor reports here: one TrackOutput per track id and type, a signal once all exist, and
 * its seek map.
 */
package unnamed;

/** Receives what an extractor finds: its tracks and the seek map. */
public interface ExtractorOutput {

  /** The output of track id, of the given track type (1 is audio). */
  TrackOutput createTrack(int id, int type);

  /** Tells that every track has been created. */
  void finishTracks();

  void setSeekMap(SeekMap seekMap);
}
