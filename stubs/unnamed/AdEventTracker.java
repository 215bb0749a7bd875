// Stand-in for the analytics SDK's event factory (not on Maven Central). Events are kept in
// memory in the order they are sent; nothing goes over the network.
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class AdEventTracker {
   private static final AdEventTracker instance = new AdEventTracker();
   /** Every event sent so far, oldest first. */
   public final List<AdStateListener> sent = new ArrayList<>();

   public static AdEventTracker getInstance() {
      return instance;
   }

   public AdStateListener getEvent(String name) {
      return new AdStateListener(name);
   }

   public AdStateListener getEventWithParams(String name) {
      return new AdStateListener(name);
   }

   synchronized void record(AdStateListener event) {
      sent.add(event);
   }
}
