// Stand-in for the referrer SDK's hidden-string decoder com.ralronex.wheel.StringDecoder (not on Maven Central).
// Decodes nothing: the hidden strings stay hidden, so it returns its input unchanged.
package com.ralronex.wheel;

public class StringDecoder {
   public static String decode(String s) {
      return s;
   }
}
