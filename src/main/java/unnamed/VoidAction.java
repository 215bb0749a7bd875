package unnamed;

/** Callback that returns no value. */
interface VoidAction {
  void invoke();
}
