package unnamed;

/** Something whose start, stop and destroy events a {@link LifecycleListener} can follow. */
public interface Lifecycle {
   /** Adds a listener; it is told the current state at once. */
   void addListener(LifecycleListener listener);
}
