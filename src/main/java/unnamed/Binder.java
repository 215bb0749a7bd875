/*
 * Contract for filling a Holder either from a data object or from an index.
 */
package unnamed;

public interface Binder<T> {
    void bind(T data, Holder holder);
    void bind(int idx, Holder holder);
}
