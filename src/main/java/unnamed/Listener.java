/*
 * Callback with one notification for a start and one for a finish.
 */
package unnamed;

public interface Listener {
    void onStart();
    void onFinish();
}
