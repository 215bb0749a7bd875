// Stand-in for the ad SDK's app config (not on Maven Central): the ids the app registered with the
// ad server; set by the app at start.
package unnamed;

public class AppConfig {
   public static String appId = "", channel = "", versionName = "", sdkVersion = "";

   public static String getAppId() { return appId; }
   public static String getChannel() { return channel; }
   public static String getVersionName() { return versionName; }
   public static String getSdkVersion() { return sdkVersion; }
}
