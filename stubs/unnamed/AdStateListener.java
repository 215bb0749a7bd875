// Stand-in for the analytics SDK's event builder (not on Maven Central). Holds a name and params;
// send/submit hand it to AdEventTracker's record.
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public class AdStateListener {
   private final String name;
   private final Map<String, Object> params = new LinkedHashMap<>();

   public AdStateListener(String name) {
      this.name = name;
   }

   public String getName() {
      return name;
   }

   public Map<String, Object> getParams() {
      return params;
   }

   public AdStateListener put(String key, Object value) {
      params.put(key, value);
      return this;
   }

   public void send() {
      AdEventTracker.getInstance().record(this);
   }

   public void submit() {
      send();
   }
}
