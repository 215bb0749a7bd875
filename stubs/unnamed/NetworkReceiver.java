// Stand-in for the out-of-app ad SDK's network scene (ad 22014; not on Maven Central): a scene like
// SysSceneManager, with its placement and nothing else of its own.
package unnamed;

public class NetworkReceiver extends AdDisplayManager {
   private static NetworkReceiver instance;

   private NetworkReceiver() {
      placement = 22014;
   }

   public static synchronized NetworkReceiver getInstance() {
      if (instance == null) {
         instance = new NetworkReceiver();
      }
      return instance;
   }
}
