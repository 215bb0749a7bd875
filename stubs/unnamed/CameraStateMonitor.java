// Stand-in for the out-of-app ad SDK's camera scene (ad 22009; not on Maven Central): a scene like
// SysSceneManager, with its placement and nothing else of its own.
package unnamed;

public class CameraStateMonitor extends AdDisplayManager {
   private static CameraStateMonitor instance;

   private CameraStateMonitor() {
      placement = 22009;
   }

   public static synchronized CameraStateMonitor getInstance() {
      if (instance == null) {
         instance = new CameraStateMonitor();
      }
      return instance;
   }
}
