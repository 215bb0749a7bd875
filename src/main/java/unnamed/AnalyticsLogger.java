/*
 * Builds analytics events from string parameters and sends them through the Analytics singleton,
 * but only while AnalyticsConfig reports logging as enabled. Both public log methods go through
 * one private helper that fills the same five parameter keys, so each sent event carries all five.
 */
package unnamed;

import android.text.TextUtils;

import com.abs.tikit.StringDecoder;

public class AnalyticsLogger implements AnalyticsSink {
    private static final String EVENT_NAME_PRIMARY = StringDecoder.decode("");
    private static final String EVENT_NAME_SECONDARY = StringDecoder.decode("");

    private static final String KEY_PARAM1 = StringDecoder.decode("");
    private static final String KEY_PARAM2 = StringDecoder.decode("");
    private static final String KEY_PARAM3 = StringDecoder.decode("");
    private static final String KEY_PARAM4 = StringDecoder.decode("");
    private static final String KEY_PARAM5 = StringDecoder.decode("");

    @Override
    public void setLogLevel(int level) {
        Analytics.getInstance().setLogLevel(level);
    }

    /**
     * Empty or null values for p1, p3, p4 and p5 are sent as empty strings. p2 is put unchanged,
     * so a null there reaches the event as it is.
     */
    private static void logEvent(String p1, String eventName, String p2, String p3, String p4, String p5) {
        if (AnalyticsConfig.isEnabled()) {
            AdStateListener event = Analytics.getInstance().createEvent(eventName);
            event.put(KEY_PARAM1, TextUtils.isEmpty(p1) ? "" : p1);
            event.put(KEY_PARAM3, TextUtils.isEmpty(p3) ? "" : p3);
            event.put(KEY_PARAM2, p2);
            event.put(KEY_PARAM4, TextUtils.isEmpty(p4) ? "" : p4);
            event.put(KEY_PARAM5, TextUtils.isEmpty(p5) ? "" : p5);
            event.send();
        }
    }

    /// Logs a primary event with a page name, an event tag and a tag value.
    @Override
    public void logUserEvent(String pageName, String eventTag, String tag) {
        logEvent(pageName, EVENT_NAME_PRIMARY, eventTag, tag, "", "");
    }

    /// Logs a secondary event with a page name, a property name and a property value.
    @Override
    public void logPageEvent( String pageName, String propertyName, String value) {
        // Unlike logUserEvent, the page name goes into the second parameter slot here, and the
        // first and third slots are left empty.
        logEvent("", EVENT_NAME_SECONDARY, pageName, "", propertyName, value);
    }
}
