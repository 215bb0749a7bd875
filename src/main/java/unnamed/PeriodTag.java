/*
 * Immutable tag that passes a source and window index to BaseTag and adds an extra index and an
 * object tag.
 */
package unnamed;

public final class PeriodTag extends BaseTag {

  private final int index;

  private final Object tag;

  public PeriodTag(com.google.android.exoplayer2.source.qcpyU source, int windowIndex) {
    // Defaults the extra index to 0 and the tag to null.
    this(source, windowIndex, 0, null);
  }

  public PeriodTag(com.google.android.exoplayer2.source.qcpyU source, int windowIndex, int index, Object tag) {
    super(source, windowIndex);
    this.index = index;
    this.tag = tag;
  }

}
