package unnamed;

/** Listener to be notified when a lifecycle event occurs. */
public interface LifecycleListener {
  /** Callback for when {@link LifecycleDispatcher#onStart()} is called. */
  void onStart();

  /** Callback for when {@link LifecycleDispatcher#onStop()} is called */
  void onStop();

  /** Callback for when {@link LifecycleDispatcher#onDestroy()} is called */
  void onDestroy();
}
