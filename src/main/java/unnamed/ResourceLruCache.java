package unnamed;

import android.annotation.SuppressLint;

public class ResourceLruCache
    extends BaseLruCache<com.bumptech.glide.load.ktYyG, com.bumptech.glide.load.engine.nstfY<?>>
    implements MemoryCache {
  private MemoryCache.Listener listener;

  public ResourceLruCache(int size) {
    super(size);
  }

  @Override
  public com.bumptech.glide.load.engine.nstfY get(com.bumptech.glide.load.ktYyG key) {
    return (com.bumptech.glide.load.engine.nstfY) super.lookup(key);
  }

  @Override
  public void setListener(Listener listener) {
    this.listener = listener;
  }

  @Override
  protected void onItemEvicted(com.bumptech.glide.load.ktYyG key,
      com.bumptech.glide.load.engine.nstfY<?> item) {
    if (listener != null) {
      listener.onResourceRemoved(item);
    }
  }

  @Override
  protected int getSize(com.bumptech.glide.load.engine.nstfY<?> item) {
    return item.uWvEY();
  }

  @SuppressLint("InlinedApi")
  @Override
  public void trimMemory(int level) {
    if (level >= android.content.ComponentCallbacks2.TRIM_MEMORY_MODERATE) {
      clearMemory();
    } else if (level >= android.content.ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
      trimToSize(getMaxSize() / 2);
    }
  }
}
