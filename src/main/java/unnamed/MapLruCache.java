package unnamed;

import android.support.annotation.RestrictTo;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps a hash index of the entries for direct lookup by key.
 *
 * @param <K> The type of the keys.
 * @param <V> The type of the values.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class MapLruCache<K, V> extends BaseLruCache2<K, V> {
    private HashMap<K, BaseLruCache2.Entry<K, V>> entries = new HashMap<>();

    @Override
    protected BaseLruCache2.Entry<K, V> lookupEntry(K key) {
        return entries.get(key);
    }

    @Override
    public V put(K key, V value) {
        BaseLruCache2.Entry<K, V> oldEntry = lookupEntry(key);
        if (oldEntry != null) {
            return oldEntry.value;
        }
        BaseLruCache2.Entry<K, V> entry = createEntry(key, value);
        entries.put(key, entry);
        return null;
    }

    @Override
    public V remove(K key) {
        V value = super.remove(key);
        entries.remove(key);
        return value;
    }

    public boolean containsKey(K key) {
        return entries.containsKey(key);
    }

    public Map.Entry<K, V> getMapEntry(K key) {
        if (containsKey(key)) {
            return entries.get(key).entry;
        }
        return null;
    }
}
