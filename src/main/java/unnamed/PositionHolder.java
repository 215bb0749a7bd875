/*
 * A mutable holder through which a callee hands a byte position back as a long.
 */
package unnamed;

/** A byte position an extractor asks its caller to continue from. */
public final class PositionHolder {

  public long position;
}
