/*
 * Abstract BaseBuffer subtype that adds public offset and count fields.
 */
package unnamed;

public abstract class AbstractCounter extends BaseBuffer {

  public long offset;
  public int count;
}
