package com.appsflyer;

final class DevKeyMasker {
   private static String devKey;
   private static String maskedKey;

   DevKeyMasker() {
   }

   // keeps the first and last character of the key and masks the rest
   static void setKey(String key) {
      if (key == null) {
         return;
      }

      devKey = key;
      StringBuilder masked = new StringBuilder();

      for(int i = 0; i < key.length(); ++i) {
         if (i == 0 || i == key.length() - 1) {
            masked.append(key.charAt(i));
         } else {
            masked.append("*");
         }
      }

      maskedKey = masked.toString();
   }

   static void logMasked(String message) {
      if (devKey == null) {
         setKey(AppsFlyerProperties.getInstance().getString("AppsFlyerKey"));
      }

      if (devKey != null && message.contains(devKey)) {
         message = message.replace(devKey, maskedKey);
         AFLogger.afInfoLog(message);
      }

   }
}
