/*
 * Holds the periods in the order given and returns them by index. The varargs array is stored
 * without a copy, and an index outside 0 to periodCount - 1 throws.
 */
package unnamed;

/** The periods of the media being played, in order. */
public final class Timeline {

  public final int periodCount;
  private final Object[] periods;

  public Timeline(Object... periods) {
    this.periods = periods;
    this.periodCount = periods.length;
  }

  public Object getPeriod(int periodIndex) {
    return periods[periodIndex];
  }
}
