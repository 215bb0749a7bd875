// Stand-in for the ad SDK's listener type AdErrorListener (not on Maven Central); an ad request only holds it.
package unnamed;

public interface AdErrorListener {
}
