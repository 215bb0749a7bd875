// Stand-in for the MoPub consent helper's hidden-string decoder com.gogo.desktop.StringCipher (not on Maven Central).
// Decodes nothing: the hidden strings stay hidden, so it returns its input unchanged.
package com.gogo.desktop;

public class StringCipher {
   public static String decode(String s) {
      return s;
   }
}
