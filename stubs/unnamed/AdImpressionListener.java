// Stand-in for the ad SDK's listener type AdImpressionListener (not on Maven Central); an ad request only holds it.
package unnamed;

public interface AdImpressionListener {
}
