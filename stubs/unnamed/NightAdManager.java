// Stand-in for the out-of-app ad SDK's night scene (ad 22003; not on Maven Central): a scene like
// SysSceneManager, with its placement and nothing else of its own.
package unnamed;

public class NightAdManager extends AdDisplayManager {
   private static NightAdManager instance;

   private NightAdManager() {
      placement = 22003;
   }

   public static synchronized NightAdManager getInstance() {
      if (instance == null) {
         instance = new NightAdManager();
      }
      return instance;
   }
}
