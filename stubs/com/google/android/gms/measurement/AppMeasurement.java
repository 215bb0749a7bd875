// Stand-in for gms's AppMeasurement (play-services-measurement is not on Maven Central): one per
// application.
package com.google.android.gms.measurement;

import android.content.Context;

public class AppMeasurement {
   private static AppMeasurement instance;
   private final Context context;

   private AppMeasurement(Context context) {
      this.context = context;
   }

   public static synchronized AppMeasurement getInstance(Context context) {
      if (instance == null) instance = new AppMeasurement(context.getApplicationContext());
      return instance;
   }
}
