/*
 * A mutable slot whose public format field a reader fills in.
 */
package unnamed;

import com.google.android.exoplayer2.Format;

/** Holds the format read with a buffer. */
public final class FormatHolder {

  public Format format;
}
