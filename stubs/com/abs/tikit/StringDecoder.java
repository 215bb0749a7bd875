// Stand-in for the analytics SDK's hidden-string decoder com.abs.tikit.StringDecoder (not on Maven Central).
// Decodes nothing: the hidden strings stay hidden, so it returns its input unchanged.
package com.abs.tikit;

public class StringDecoder {
   public static String decode(String s) {
      return s;
   }
}
