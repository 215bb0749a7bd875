// Stand-in for the ad SDK's app info (not on Maven Central): the ids the app registered with the
// ad server; set by the app at start.
package unnamed;

public class DeviceInfo {
   public static String sdkVersion = "", appKey = "", packageName = "", channel = "";

   public static String getSdkVersion() { return sdkVersion; }
   public static String getAppKey() { return appKey; }
   public static String getPackageName() { return packageName; }
   public static String getChannel() { return channel; }
}
