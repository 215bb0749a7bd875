// Stand-in for the ad SDK's listener type AdClickListener (not on Maven Central); an ad request only holds it.
package unnamed;

public interface AdClickListener {
}
