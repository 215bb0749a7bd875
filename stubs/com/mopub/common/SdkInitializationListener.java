// Stand-in for MoPub's init listener (MoPub SDK is not on Maven Central).
package com.mopub.common;

public interface SdkInitializationListener {
   void onInitializationFinished();
}
