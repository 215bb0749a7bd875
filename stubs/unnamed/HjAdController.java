// Stand-in for the out-of-app ad SDK's hj scene (ad 22005; not on Maven Central): a scene like
// SysSceneManager, with its placement and nothing else of its own.
package unnamed;

public class HjAdController extends AdDisplayManager {
   private static HjAdController instance;

   private HjAdController() {
      placement = 22005;
   }

   public static synchronized HjAdController getInstance() {
      if (instance == null) {
         instance = new HjAdController();
      }
      return instance;
   }
}
