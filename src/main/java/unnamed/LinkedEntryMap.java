/*
 * A minimal insertion-ordered map, built as a doubly linked list of Entry nodes between start and
 * end. put appends through createEntry only for new keys, lookupEntry walks from start comparing
 * keys with equals, and remove unlinks a node, repairing its neighbours or the list ends.
 * Subclasses override lookupEntry and wrap put and remove to keep an index.
 */
package unnamed;

import java.util.Map;

/**
 * Keeps its entries in a list in the order they were added; a lookup walks the list.
 * {@link IndexedLinkedEntryMap} adds a hash index on top.
 *
 * @param <K> The type of the keys.
 * @param <V> The type of the values.
 */
public class LinkedEntryMap<K, V> {
   private Entry<K, V> start;
   private Entry<K, V> end;

   protected Entry<K, V> lookupEntry(K key) {
      Entry<K, V> current = start;
      // Linear in the number of entries; equals is called on the stored key with the searched one
      // as argument.
      while(current != null && !current.key.equals(key)) {
         current = current.next;
      }
      return current;
   }

   /** Adds the value if the key is not there yet; returns the value already held, or null. */
   public V put(K key, V value) {
      Entry<K, V> old = lookupEntry(key);
      if(old != null) {
         return old.value;
      }
      createEntry(key, value);
      return null;
   }

   /** Appends an entry for the key at the end, without looking for an existing one. */
   protected Entry<K, V> createEntry(K key, V value) {
      Entry<K, V> created = new Entry<>(key, value);
      // An empty list takes the new entry as both start and end.
      if(end == null) {
         start = created;
      } else {
         end.next = created;
         created.previous = end;
      }
      end = created;
      return created;
   }

   public V remove(K key) {
      Entry<K, V> removed = lookupEntry(key);
      if(removed == null) {
         return null;
      }
      // A node without previous is the start, so start moves on to its next; likewise a node
      // without next is the end, and end moves back.
      if(removed.previous != null) {
         removed.previous.next = removed.next;
      } else {
         start = removed.next;
      }
      if(removed.next != null) {
         removed.next.previous = removed.previous;
      } else {
         end = removed.previous;
      }
      // Cleared links keep anyone still holding the removed entry from reaching the list through
      // it.
      removed.next = null;
      removed.previous = null;
      return removed.value;
   }

   static class Entry<K, V> implements Map.Entry<K, V> {
      final K key;
      final V value;
      /** The entry added just before this one, or null for the first. */
      Entry<K, V> previous;
      Entry<K, V> next;

      Entry(K key, V value) {
         this.key = key;
         this.value = value;
      }

      @Override
      public K getKey() {
         return key;
      }

      @Override
      public V getValue() {
         return value;
      }

      @Override
      public V setValue(V value) {
         // Values are final; changing one means a remove followed by a put.
         throw new UnsupportedOperationException("An entry modification is not supported");
      }
   }
}
