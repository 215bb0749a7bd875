/*
 * Keeps weakly referenced lifecycle listeners and forwards start, stop and destroy calls to them.
 * It iterates over a snapshot, so callbacks may change the set while a pass runs. A listener added
 * late is told the current state at once: destroyed wins over started, and otherwise it gets
 * onStop.
 */
package unnamed;

import com.bumptech.glide.util.Util;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

class LifecycleDispatcher implements Lifecycle {

    /**
     * Weak keys let a listener be collected once nothing else holds it, with no explicit removal
     * needed.
     */
    private final Set<LifecycleListener> listeners = Collections.newSetFromMap(new WeakHashMap<LifecycleListener, Boolean>());
    private boolean started;
    private boolean destroyed;

    @Override
    public void addListener(LifecycleListener listener) {
        listeners.add(listener);
        if (destroyed) {
            listener.onDestroy();
        } else if (started) {
            listener.onStart();
        } else {
            listener.onStop();
        }
    }

    void onStart() {
        started = true;
        for (LifecycleListener lifecycleListener : Util.getSnapshot(listeners)) {
            lifecycleListener.onStart();
        }
    }

    void onStop() {
        started = false;
        for (LifecycleListener lifecycleListener : Util.getSnapshot(listeners)) {
            lifecycleListener.onStop();
        }
    }

    void onDestroy() {
        destroyed = true;
        for (LifecycleListener lifecycleListener : Util.getSnapshot(listeners)) {
            lifecycleListener.onDestroy();
        }
    }
}
