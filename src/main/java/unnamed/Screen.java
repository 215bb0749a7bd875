package unnamed;

/** The screen an {@link ActionHandler} enters and leaves. */
public interface Screen {
}
