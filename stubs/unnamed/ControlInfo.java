// Stand-in for the ad SDK's per-module control info (not on Maven Central): the server's list of
// ad settings.
package unnamed;

import org.json.JSONArray;

public class ControlInfo {
   private final JSONArray items;

   public ControlInfo(JSONArray items) {
      this.items = items;
   }

   public JSONArray getItems() { return items; }
}
