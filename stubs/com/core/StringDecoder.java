// Stand-in for the out-of-app ad SDK's hidden-string decoder com.core.StringDecoder (not on Maven Central).
// Decodes nothing: the hidden strings stay hidden, so it returns its input unchanged.
package com.core;

public class StringDecoder {
   public static String decode(String s) {
      return s;
   }
}
