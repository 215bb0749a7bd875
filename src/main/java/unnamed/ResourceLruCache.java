/*
 * Size-bounded memory cache of Glide resources keyed by Key. Each entry costs its resource's
 * getSize(), and evicted resources are reported to the registered listener.
 */
package unnamed;

import android.annotation.SuppressLint;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.cache.MemoryCache;
import com.bumptech.glide.util.LruCache;

public class ResourceLruCache
    extends LruCache<Key, Resource<?>>
    implements MemoryCache {
  private MemoryCache.ResourceRemovedListener listener;

  public ResourceLruCache(int size) {
    super(size);
  }

  @Override
  public Resource get(Key key) {
    return (Resource) super.get(key);
  }

  @Override
  public void setResourceRemovedListener(ResourceRemovedListener listener) {
    this.listener = listener;
  }

  /**
   * Only evictions reach the listener. With no listener set, evicted resources are dropped without
   * notice.
   */
  @Override
  protected void onItemEvicted(Key key,
      Resource<?> item) {
    if (listener != null) {
      listener.onResourceRemoved(item);
    }
  }

  @Override
  protected int getSize(Resource<?> item) {
    return item.getSize();
  }

  @SuppressLint("InlinedApi")
  @Override
  public void trimMemory(int level) {
    // MODERATE or higher empties the cache. From BACKGROUND up to MODERATE the cache is halved,
    // for example a 64 MB limit is trimmed to 32 MB. Lower levels leave it unchanged.
    if (level >= android.content.ComponentCallbacks2.TRIM_MEMORY_MODERATE) {
      clearMemory();
    } else if (level >= android.content.ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
      trimToSize(getMaxSize() / 2);
    }
  }
}
