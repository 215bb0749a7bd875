/*
 * Groups the setup types for reading elementary streams; the private constructor keeps it from
 * being instantiated.
 */
package unnamed;

/** What the reading of an elementary stream is set up with. */
public final class ReadRequest {

  private ReadRequest() {
  }

  /** Gives the readers of a stream their track ids, and the stream's language. */
  public static final class TrackIdGenerator {

    private final int firstTrackId;
    private final String language;
    /**
     * -1 means generateNewId has not run yet, so getTrackId gives -1 until then.
     */
    private int trackId = -1;

    public TrackIdGenerator(int firstTrackId, String language) {
      this.firstTrackId = firstTrackId;
      this.language = language;
    }

    /** Starts the next track: the first call gives the first id, each later one the next. */
    public void generateNewId() {
      // With firstTrackId 5, successive calls give 5, 6, then 7.
      trackId = trackId == -1 ? firstTrackId : trackId + 1;
    }

    public int getTrackId() {
      return trackId;
    }

    public String getLanguage() {
      return language;
    }
  }
}
