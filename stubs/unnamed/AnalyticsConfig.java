// Stand-in for the analytics SDK's switch (not on Maven Central): on unless the app turns it off.
package unnamed;

public class AnalyticsConfig {
   public static volatile boolean enabled = true;

   public static boolean isEnabled() {
      return enabled;
   }
}
