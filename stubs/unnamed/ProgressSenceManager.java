// Stand-in for the out-of-app ad SDK's progress scene (ad 22012; not on Maven Central): a scene like
// SysSceneManager, with its placement and nothing else of its own.
package unnamed;

public class ProgressSenceManager extends AdDisplayManager {
   private static ProgressSenceManager instance;

   private ProgressSenceManager() {
      placement = 22012;
   }

   public static synchronized ProgressSenceManager getInstance() {
      if (instance == null) {
         instance = new ProgressSenceManager();
      }
      return instance;
   }
}
