// Stand-in for the referrer SDK's referrer store (not on Maven Central): keeps the raw referrer in
// the app's preferences.
package unnamed;

import android.content.Context;

public class ReferrerStore {
   public static final String PREFS = "referrer_store";

   /** Keys of the referrer values in a conversion config. */
   public static class Keys {
      public static final String sourceKey = "source";
      public static final String mediumKey = "medium";
      public static final String campaignKey = "campaign";
      public static final String contentKey = "content";
   }

   public static void save(Context context, String referrer) {
      context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("referrer", referrer).apply();
   }

   public static String load(Context context) {
      return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("referrer", null);
   }
}
