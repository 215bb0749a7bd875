// Stand-in for the out-of-app ad SDK's ad type check (not on Maven Central): an id is supported
// when an out-of-app scene is known for it (the ids com.mopub.a.AdLifecycleController picks a scene for).
package unnamed;

public class AdTypeChecker {
   public static boolean isSupported(int adId) {
      switch (adId) {
         case 22003: case 22005: case 22007: case 22009: case 22012: case 22014: case 22016:
            return true;
         default:
            return false;
      }
   }
}
