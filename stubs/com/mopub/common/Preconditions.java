// Stand-in for MoPub's argument checks (MoPub SDK is not on Maven Central).
package com.mopub.common;

public class Preconditions {
   public static void checkNotNull(Object value, String message) {
      if (value == null) throw new NullPointerException(message);
   }
}
