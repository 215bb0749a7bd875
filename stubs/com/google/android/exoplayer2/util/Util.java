// Stand-in for ExoPlayer 2.x's com.google.android.exoplayer2.util.Util: the two helpers the callers
// use.
package com.google.android.exoplayer2.util;

public final class Util {

   private Util() {
   }

   /** The four characters of a tag packed big-endian into an int, e.g. "Xing" gives 0x58696E67. */
   public static int getIntegerCodeForString(String string) {
      int length = string.length();
      if(length > 4) {
         throw new IllegalArgumentException(string);
      }
      int result = 0;
      for(int i = 0; i < length; i++) {
         result = result << 8 | string.charAt(i);
      }
      return result;
   }

   /** Equality that allows nulls. */
   public static boolean areEqual(Object a, Object b) {
      return a == null ? b == null : a.equals(b);
   }
}
