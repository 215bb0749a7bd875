// Stand-in for the ad SDK's hidden-string decoder (not on Maven Central). Decodes nothing: the
// hidden strings stay hidden, so it returns its input unchanged.
package unnamed;

public class StringDecoder {
   public String decode(String s, String key) {
      return s;
   }
}
