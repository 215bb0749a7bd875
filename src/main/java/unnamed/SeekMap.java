/*
 * Lets a stream be seeked: whether it can be, how long it is, and which byte position a time falls
 * at.
 */
package unnamed;

/** Maps times in a stream to byte positions. */
public interface SeekMap {

  boolean isSeekable();

  /** The stream's duration in microseconds, or -9223372036854775807 if not known. */
  long getDurationUs();

  /** The byte position to read from to get to timeUs. */
  long getPosition(long timeUs);
}
