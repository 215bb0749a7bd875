package com.appsflyer;

final class OLhmj$3 implements Runnable {
   private static String OUSbv;
   private static String uWvEY;
   private OLhmj PVvaQ;

   OLhmj$3(OLhmj tracker) {
      this.PVvaQ = tracker;
   }

   // unregisters the listeners and registers them again after 30 minutes
   public final void run() {
      synchronized(this.PVvaQ.OUSbv) {
         this.PVvaQ.OUSbv();
         this.PVvaQ.PVvaQ.postDelayed(this.PVvaQ.gGRky, 1800000L);
      }
   }

   OLhmj$3() {
   }

   // keeps the first and last character of the key and masks the rest
   static void PVvaQ(String key) {
      if (key == null) {
         return;
      }

      OUSbv = key;
      StringBuilder masked = new StringBuilder();

      for(int i = 0; i < key.length(); ++i) {
         if (i == 0 || i == key.length() - 1) {
            masked.append(key.charAt(i));
         } else {
            masked.append("*");
         }
      }

      uWvEY = masked.toString();
   }

   static void OUSbv(String message) {
      if (OUSbv == null) {
         PVvaQ(AppsFlyerProperties.getInstance().getString("AppsFlyerKey"));
      }

      if (OUSbv != null && message.contains(OUSbv)) {
         message = message.replace(OUSbv, uWvEY);
         AFLogger.afInfoLog(message);
      }

   }
}
