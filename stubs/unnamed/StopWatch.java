// Stand-in for the stat-watcher analytics SDK's stopwatch (not on Maven Central): running time
// between start and pause, added up, in the given unit.
package unnamed;

import java.util.concurrent.TimeUnit;

public class StopWatch {
   private final TimeUnit unit;
   private long total;
   private long startedAt = -1;

   public StopWatch(TimeUnit unit) {
      this.unit = unit;
   }

   public void start(long nowMillis) {
      if (startedAt < 0) startedAt = nowMillis;
   }

   public void pause() {
      if (startedAt >= 0) {
         total += System.currentTimeMillis() - startedAt;
         startedAt = -1;
      }
   }

   public long elapsed() {
      long ms = total + (startedAt >= 0 ? System.currentTimeMillis() - startedAt : 0);
      return unit.convert(ms, TimeUnit.MILLISECONDS);
   }
}
