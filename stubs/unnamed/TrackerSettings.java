// Stand-in for the attribution SDK's settings (not on Maven Central): its preferences and the
// current conversion data.
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class TrackerSettings {
   private final SharedPreferences prefs;
   private final ConversionInfo conversionInfo = new ConversionInfo();

   public TrackerSettings(Context context) {
      prefs = context.getSharedPreferences("tracker_settings", Context.MODE_PRIVATE);
   }

   public SharedPreferences getPrefs() { return prefs; }
   public ConversionInfo getConversionInfo() { return conversionInfo; }
}
