// Stand-in for gms's argument checks (play-services-basement is not on Maven Central).
package com.google.android.gms.common.internal;

public class Preconditions {
   public static <T> T checkNotNull(T value) {
      if (value == null) throw new NullPointerException("null reference");
      return value;
   }
}
