// Stand-in for the attribution SDK's conversion filter interface (not on Maven Central).
package unnamed;

public interface ItemFilter {
   boolean accept(ConversionInfo conversionInfo);
}
