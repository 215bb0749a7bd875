// Stand-in for the ad SDK's listener type StatusListener (not on Maven Central); an ad request only holds it.
package unnamed;

public interface StatusListener {
}
