// Stand-in for the stat-watcher analytics SDK's SQLite event store (not on Maven Central): one row
// per queued event with its priority, JSON text and fail count.
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class PersistentEventCellStore extends EventCellStore {
   private final SQLiteOpenHelper helper;

   PersistentEventCellStore(Context context) {
      helper = new SQLiteOpenHelper(context, "stat_events.db", null, 1) {
         @Override
         public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE events (id INTEGER PRIMARY KEY AUTOINCREMENT, priority INTEGER, json TEXT, fail INTEGER)");
         }

         @Override
         public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
         }
      };
   }

   @Override
   public long insert(EventCell item) {
      ContentValues values = new ContentValues();
      values.put("priority", item.getPriorityValue());
      values.put("json", item.getJsonText());
      values.put("fail", 0);
      return helper.getWritableDatabase().insert("events", null, values);
   }

   @Override
   public boolean updateFailCount(long id, long failCount) {
      ContentValues values = new ContentValues();
      values.put("fail", failCount);
      return helper.getWritableDatabase().update("events", values, "id = ?", new String[]{String.valueOf(id)}) > 0;
   }

   @Override
   public void deleteById(long id) {
      helper.getWritableDatabase().delete("events", "id = ?", new String[]{String.valueOf(id)});
   }

   /** The oldest items, at most limit. */
   public List<EventCell> loadItems(int limit) {
      List<EventCell> items = new ArrayList<>();
      try (Cursor c = helper.getReadableDatabase().query("events", new String[]{"id", "priority", "json", "fail"},
            null, null, null, null, "id", String.valueOf(limit))) {
         while (c.moveToNext()) {
            EventCell item = new EventCell();
            item.setCreateTime(c.getLong(0));
            item.setPriority(c.getInt(1));
            item.setJsonText(c.getString(2));
            item.setSendTime(c.getLong(3));
            items.add(item);
         }
      }
      return items;
   }
}
