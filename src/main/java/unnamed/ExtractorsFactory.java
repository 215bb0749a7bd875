package unnamed;

/**
 * Facilitates creation of {@link Extractor} arrays.
 */
public interface ExtractorsFactory {

  /**
   * Returns an array of new {@link Extractor} instances.
   *
   * @return The new {@link Extractor} instances.
   */
  Extractor[] createExtractors();

}
