/*
 * Android helpers that report which process is running, what kind of network is connected and
 * whether a permission is granted. The process checks compare against the name from
 * getCurrentProcessName, and getNetworkType calls hasPermission before it queries the connectivity
 * service. Failures are reported to ErrorReporter and returned as null or false instead of being
 * thrown.
 */
package unnamed;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ully.android.Logger2;

/**
 * Utility methods for process, network and permission information.
 *
 */
public class SystemUtils {

    /**
     * Returns whether or not this process is the default main process by using the package name.
     */
    public static boolean isMainProcess(Context context) {
        String currentProcessName = getCurrentProcessName(context.getApplicationContext());
        String packageName = context.getPackageName();
        // getCurrentProcessName returns null when it cannot find the name, and equals then gives
        // false.
        return packageName.equals(currentProcessName);
    }

    /**
     * Returns whether or not this process has the process name.
     */
    public static boolean isProcessNamed(Context context, String processNameMatched) {
        // This check runs first so that a null or empty name returns false before it reaches
        // equals.
        if (TextUtils.isEmpty(processNameMatched)) return false;
        return processNameMatched.equals(getCurrentProcessName(context.getApplicationContext()));
    }

    /**
     * Returns "WIFI", "2G", "3G", "4G" or "OTHER" for the current connection.
     */
    public static String getNetworkType(Context ctx) {
        // Without ACCESS_NETWORK_STATE the connectivity query is skipped and the result is OTHER.
        boolean stateNetwork = hasPermission(ctx, Manifest.permission.ACCESS_NETWORK_STATE);
        if(!stateNetwork ) {
            return "OTHER";
        }

        ConnectivityManager connMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(connMgr != null) {
            // Wi-Fi is reported whenever it is connected or still connecting, even if a mobile
            // network is also up.
            NetworkInfo       networkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if(networkInfo != null && networkInfo.isConnectedOrConnecting()) {
                return "WIFI";
            }
        }

        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        // Mobile types are grouped by generation. Only LTE counts as 4G, and any code not listed
        // here, such as an unknown type, falls through to OTHER.
        switch (tm.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            default:
                return "OTHER";
        }
    }

    /**
     * Returns <code>true</code> if the application has the specified permission.
     */
    public static boolean hasPermission(Context context, String permission) {
        try {
            PackageManager pm = context.getPackageManager();
            String packageName = context.getPackageName();

            // A context without a package manager or package name cannot be checked, so the result
            // is false, with a warning when Logger2 is enabled.
            if (pm == null || packageName == null) {
                if (Logger2.isEnabled()) {
                    Logger2.log(Analytics.WARN, "Can't auto configuration when using a Context with null packageManager or packageName");
                }
                return false;
            }

            int result = pm.checkPermission(permission, packageName);
            // A denied permission is logged together with the manifest line that would grant it.
            if (result != PackageManager.PERMISSION_GRANTED) {
                if (Logger2.isEnabled()) {
                    Logger2.log(Analytics.WARN,
                            "You can fix this by adding the following to your AndroidManifest.xml file:\n"
                                    + "<uses-permission android:name=\"" + permission + "\" />");
                }
                return false;
            }
            return true;
        } catch (Exception e) {
            // Any exception is reported, and the method then falls through to false.
            ErrorReporter.report(e);
        }

        return false;
    }


    /**
     * Finds the running app process whose pid equals this process's pid and returns its name. It
     * returns null when the activity manager is missing, when no entry matches, or when the lookup
     * throws, which includes a null process list.
     */
    public static String getCurrentProcessName(Context context) {
        try {
            int pid = android.os.Process.myPid();
            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (mActivityManager == null) return null;
            for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
                if(appProcess == null) continue;
                if (appProcess.pid == pid) {
                    return appProcess.processName;
                }
            }
        } catch ( Exception e) {
            ErrorReporter.report(e);
        }
        return null;
    }

}
