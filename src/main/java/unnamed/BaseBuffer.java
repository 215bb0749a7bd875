/*
 * Subclasses share a public flags bit set; hasFlag needs every bit of its mask, so hasFlag(0) is
 * always true.
 */
package unnamed;

/** A buffer with flags, e.g. 1 for a key frame, 1 << 30 for encrypted data. */
public abstract class BaseBuffer {

  public int flags;

  public final boolean hasFlag(int flag) {
    return (flags & flag) == flag;
  }

  /** Clears the flags. */
  public void clear() {
    flags = 0;
  }
}
