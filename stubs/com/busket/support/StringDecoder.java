// Stand-in for the ad SDK's crypto constants's hidden-string decoder com.busket.support.StringDecoder (not on Maven Central).
// Decodes nothing: the hidden strings stay hidden, so it returns its input unchanged.
package com.busket.support;

public class StringDecoder {
   public static String decode(String s) {
      return s;
   }
}
