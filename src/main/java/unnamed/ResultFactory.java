package unnamed;

public interface ResultFactory<R> {
  Animation2<R> create(boolean isSuccessful, boolean isFromMemoryCache);
}
