package unnamed;

/** What a {@link Binder} fills with a data item's or an index's content. */
public interface Holder {
}
