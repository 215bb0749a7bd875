// Stand-in for the stat-watcher analytics SDK's report queue (not on Maven Central): the events
// handed in for reporting, in order.
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ReportQueue {
   public static final String TAG = "StatWatcher";
   private static final ReportQueue instance = new ReportQueue();
   public final List<StatEvent> events = new ArrayList<>();

   public static ReportQueue getInstance() {
      return instance;
   }

   public synchronized void add(StatEvent event) {
      events.add(event);
   }
}
