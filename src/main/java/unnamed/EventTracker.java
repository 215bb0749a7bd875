/*
 * Declares two track methods; the second adds a trailing string.
 */
package unnamed;

public interface EventTracker {
    void track(String firstId, int[] duwId, boolean isFormer);

    void track(String firstId, int[] duwId, boolean isFormer, String total_failed);
}
