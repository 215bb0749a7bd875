// Stand-in for the ad SDK's server clock (not on Maven Central): with no time server, the local
// clock plus the last known offset.
package unnamed;

public class ServerClock {
   private static final ServerClock instance = new ServerClock();
   public volatile long offsetMillis;

   public static ServerClock instance() {
      return instance;
   }

   public long getCurrentTimeMillis() {
      return System.currentTimeMillis() + offsetMillis;
   }
}
