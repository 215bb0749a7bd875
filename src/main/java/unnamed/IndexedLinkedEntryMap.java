/*
 * Speeds up LinkedEntryMap by mirroring every entry in a HashMap, so lookups skip the list walk;
 * put and remove keep list and index in step.
 */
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
public class IndexedLinkedEntryMap<K, V> extends LinkedEntryMap<K, V> {
    private HashMap<K, LinkedEntryMap.Entry<K, V>> entries = new HashMap<>();

    @Override
    protected LinkedEntryMap.Entry<K, V> lookupEntry(K key) {
        return entries.get(key);
    }

    @Override
    public V put(K key, V value) {
        // As in the base class, put never replaces: an existing key keeps its value, which is
        // returned.
        LinkedEntryMap.Entry<K, V> oldEntry = lookupEntry(key);
        if (oldEntry != null) {
            return oldEntry.value;
        }
        LinkedEntryMap.Entry<K, V> entry = createEntry(key, value);
        // The index must hold the very entry createEntry linked into the list, so that lookups and
        // previous links agree.
        entries.put(key, entry);
        return null;
    }

    @Override
    public V remove(K key) {
        // super.remove finds its entry through lookupEntry, meaning this index, so it must run
        // before the key is dropped here.
        V value = super.remove(key);
        entries.remove(key);
        return value;
    }

    public boolean containsKey(K key) {
        return entries.containsKey(key);
    }

    public Map.Entry<K, V> getPreviousEntry(K key) {
        if (containsKey(key)) {
            // The entry added just before this key's, or null when it is the oldest.
            return entries.get(key).previous;
        }
        return null;
    }
}
