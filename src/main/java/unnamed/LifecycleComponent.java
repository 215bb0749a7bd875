/*
 * Callbacks for an object tied to a lifecycle: start, stop and destroy, plus a key that identifies
 * it.
 */
package unnamed;

public interface LifecycleComponent {

    String getKey();

    void onDestroy();

    void onStart();

    void onStop();
}
