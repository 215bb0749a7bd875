/*
 * Pairs a media source with a window index as an immutable value; both fields are fixed at
 * construction.
 */
package unnamed;

/** Marks something as belonging to a window of a media source. */
public class BaseTag {

  public final com.google.android.exoplayer2.source.qcpyU source;
  public final int windowIndex;

  public BaseTag(com.google.android.exoplayer2.source.qcpyU source, int windowIndex) {
    this.source = source;
    this.windowIndex = windowIndex;
  }
}
