// Stand-in for the attribution SDK's conversion data (not on Maven Central): its attributes and
// values.
package unnamed;

public class ConversionInfo {
   private final ConversionValues attributes = new ConversionValues();
   private final ConversionValues values = new ConversionValues();

   public ConversionValues getAttributes() { return attributes; }
   public ConversionValues getValues() { return values; }

   public boolean has(String key) {
      return attributes.containsKey(key);
   }
}
