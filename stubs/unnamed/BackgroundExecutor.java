// Stand-in for the ad SDK's background executor (not on Maven Central): one worker thread.
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackgroundExecutor {
   private static final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
      Thread t = new Thread(r, "ad-sdk-background");
      t.setDaemon(true);
      return t;
   });

   public static void execute(Runnable task) {
      executor.execute(task);
   }
}
