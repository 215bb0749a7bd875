/*
 * Keeps cooldown timestamps, counters and flags in Prefs, reached through the Context returned by
 * PVvaQ.OUSbv(). A caller stamps a key with recordTime and later asks hasIntervalPassed; counters
 * are read with getCount and raised with incrementCount or incrementCountAt. The async savers
 * queue their writes on BackgroundExecutor and drop them if the Context is null when they run, so
 * a read right after one may still see the old value; saveCount and incrementCountAt write on the
 * calling thread.
 */
package unnamed;

import android.content.Context;

import com.facebook.internal.PVvaQ;
import com.ads.ness.NessStringLookup;
import com.ully.android.Logger2;
import com.ully.android.Prefs;

import java.util.Calendar;

/**
 * 通过 {@link Prefs} 持久化时间戳与计数，部分写入在后台线程异步执行。
 */
public class CooldownStore {

    /**
     * Prepended by isFirstCheckToday to the keys of its day-of-year entries.
     */
    private static String dayPrefix = NessStringLookup.resolve("");
    private static String timePrefix = NessStringLookup.resolve("");

    /**
     * A key that was never stamped reads as 0, so it passes whenever now exceeds interval. The
     * absolute difference is used, so a stamp more than interval in the future also passes; e.g.
     * interval 60000, last 1000000, now 1030000 gives 30000 and returns false. count only feeds
     * the log.
     */
    public static boolean hasIntervalPassed(String key, long interval, boolean serverTime, int count) {
        long currentTime;
        if (serverTime) {
            // Pass the same serverTime choice that recordTime used for this key, because the
            // stored stamp and now are subtracted directly.
            currentTime = ServerClock.instance().getCurrentTimeMillis();
        } else {
            currentTime = System.currentTimeMillis();
        }


        long lastTime = CooldownStore.getLongValue(key, 0);
        long timeDifference = currentTime - lastTime;
        if (Math.abs(timeDifference) > interval) {
            return true;
        }
        // The log splits interval and difference into whole minutes and leftover seconds, e.g.
        // 90500 ms gives 1 and 30.
        if (Logger2.isEnabled()){
            Logger2.log(NessStringLookup.resolve(""),NessStringLookup.resolve("")+ (interval/60000)+
                    NessStringLookup.resolve("") + (interval%60000)/1000+NessStringLookup.resolve("") + timeDifference/60000+
                    NessStringLookup.resolve("") + (timeDifference%60000)/1000+NessStringLookup.resolve("") + key+
                    NessStringLookup.resolve("") + lastTime+NessStringLookup.resolve("") + count+
                    NessStringLookup.resolve("") + currentTime);
        }
        return false;
    }

    public static void recordTime(String key, boolean serverTime) {
        long now = serverTime ? ServerClock.instance().getCurrentTimeMillis() : System.currentTimeMillis();
        saveLongAsync(key, now);
    }

    public static boolean hasCountAtLeast(String key, int minCount, int defaultValue) {
        int count = getCount(key, defaultValue);
        return count >= minCount;
    }

    /**
     * Reads the count with its default now and queues count + 1 for a background write.
     */
    public static void incrementCount(String key, int defaultValue) {
        int count = getCount(key, defaultValue);
        saveCountAsync(key, count + 1);
    }

    /**
     * 将计数器加一并同步保存。
     */
    public static void incrementCountAt(String key, int defaultValue){
        int count = getCount(key, defaultValue);
        saveCount(key, count + 1);
    }

    /**
     * Stores today's day of year under dayPrefix + key and returns true on the first call each
     * day; the default -1 never matches a real day (1 to 366). Only the day number is compared, so
     * the same date a year later reads as already checked.
     */
    public static boolean isFirstCheckToday(String key) {
        Calendar calendar = Calendar.getInstance();
        int currentDayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
        int storedDayOfYear = getCount(dayPrefix+key, -1);

        if (currentDayOfYear == storedDayOfYear) {
            return false;
        } else {
            saveCountAsync(dayPrefix+key, currentDayOfYear);
            return true;
        }
    }




    public static int getCount(String key, int defVal) {
        Context ctx = PVvaQ.OUSbv();
        return Prefs.getInstance(ctx).getInt(key, defVal);
    }

    public static void saveCountAsync(String key, int count) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Context ctx = PVvaQ.OUSbv();
                if (ctx == null) return;

                Prefs.getInstance(ctx).putInt(key, count);
            }
        });
    }

    /**
     * Unlike the async savers, writes at once and does not check the Context for null.
     */
    public static void saveCount(String key, int count) {
        Context ctx = PVvaQ.OUSbv();

        Prefs.getInstance(ctx).putInt(key, count);
    }

    public static long getLongValue(String key, long defVal) {
        Context ctx = PVvaQ.OUSbv();
        return Prefs.getInstance(ctx).getLong(key, defVal);
    }

    public static void saveLongAsync(String key, long value) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Context ctx = PVvaQ.OUSbv();
                if (ctx == null) return;
                Prefs.getInstance(ctx).putLong(key, value);
            }
        });
    }

    public static void saveBooleanAsync(String key, boolean value) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Context ctx = PVvaQ.OUSbv();
                if (ctx == null) return;
                Prefs.getInstance(ctx).putBoolean(key, value);
            }
        });
    }

    public static boolean getBoolean(String keepAliveKey, boolean initValue) {
        Context ctx = PVvaQ.OUSbv();
        return Prefs.getInstance(ctx).getBoolean(keepAliveKey, initValue);
    }
}
