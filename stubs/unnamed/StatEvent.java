// Stand-in for the stat-watcher analytics SDK's event (not on Maven Central): type, name and
// fields; it can be reported once (put(true) marks it uploaded).
package unnamed;

import java.util.Date;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class StatEvent {
   protected final int eventType;
   protected final String eventName;
   private final JSONObject fields = new JSONObject();
   private boolean uploaded;
   private long endTime;

   public StatEvent(int eventType, String eventName) {
      this.eventType = eventType;
      this.eventName = eventName;
   }

   public String getEventName() { return eventName; }

   public StatEvent put(String key, Number value) { return set(key, value); }
   public StatEvent put(String key, String value) { return set(key, value); }
   public StatEvent put(String key, Date date) { return set(key, date == null ? null : date.getTime()); }

   public StatEvent put(boolean isUpload) {
      uploaded = isUpload;
      return this;
   }

   private StatEvent set(String key, Object value) {
      try {
         fields.put(key, value);
      } catch (JSONException e) {
         ErrorLog.report(e);
      }
      return this;
   }

   /** Not reported yet. */
   public boolean isEnabled() {
      return !uploaded;
   }

   public void stopTracking() {
      endTime = System.currentTimeMillis();
   }

   public boolean matches(int type, String name) {
      return eventType == type && eventName.equals(name);
   }

   public JSONObject toJson() {
      JSONObject json = new JSONObject();
      try {
         for (Iterator<String> it = fields.keys(); it.hasNext(); ) {
            String key = it.next();
            json.put(key, fields.get(key));
         }
         json.put("event_type", eventType);
         json.put("event_name", eventName);
         if (endTime > 0) json.put("end_time", endTime);
      } catch (JSONException e) {
         ErrorLog.report(e);
      }
      return json;
   }
}
