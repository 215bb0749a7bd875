// Stand-in for the MoPub SDK entry point (MoPub SDK is not on Maven Central). There is no ad
// service: initializing only records the configuration and reports the init as finished.
package com.mopub.common;

import android.content.Context;

import com.mopub.common.privacy.PersonalInfoManager;

public class MoPub {
   private static SdkConfiguration configuration;
   private static PersonalInfoManager personalInfoManager;

   public static void initializeSdk(Context context, SdkConfiguration config, SdkInitializationListener listener) {
      configuration = config;
      personalInfoManager = new PersonalInfoManager();
      // The listener is called at once, before this method returns, whereas MoPub calls it only
      // after its asynchronous initialization completes.
      if (listener != null) listener.onInitializationFinished();
   }

   public static boolean isSdkInitialized() {
      return configuration != null;
   }

   /** Null until the SDK is initialized. */
   public static PersonalInfoManager getPersonalInformationManager() {
      return personalInfoManager;
   }
}
