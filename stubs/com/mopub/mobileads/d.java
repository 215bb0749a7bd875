// Stand-in for the out-of-app ad SDK's scene counters (obfuscated com.mopub.mobileads.d; not
// MoPub's, not on Maven Central): scenes started and ads shown.
package com.mopub.mobileads;

public class d {
   public static int shown, started;

   public static synchronized void a() {
      shown++;
   }

   public static synchronized void b() {
      started++;
   }
}
