// Stand-in for ExoPlayer 2.x's com.google.android.exoplayer2.util.Assertions; OUSbv is the
// obfuscated name the copy calls for checkArgument.
package com.google.android.exoplayer2.util;

public final class Assertions {

   private Assertions() {
   }

   /** Throws IllegalArgumentException when the argument check fails. */
   public static void OUSbv(boolean expression) {
      if(!expression) {
         throw new IllegalArgumentException();
      }
   }
}
