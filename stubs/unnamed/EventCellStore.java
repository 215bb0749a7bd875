// Stand-in for the stat-watcher analytics SDK's event store (not on Maven Central). The store is
// the SQLite one, PersistentEventCellStore.
package unnamed;

import android.content.Context;

public abstract class EventCellStore {
   private static EventCellStore instance;

   public static synchronized EventCellStore getInstance(Context context) {
      if (instance == null) instance = new PersistentEventCellStore(context.getApplicationContext());
      return instance;
   }

   public abstract long insert(EventCell item);

   public abstract boolean updateFailCount(long id, long failCount);

   public abstract void deleteById(long id);
}
