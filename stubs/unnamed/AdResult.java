// Stand-in for the ad SDK's loaded-ad result (not on Maven Central); nothing of it is called.
package unnamed;

public class AdResult {
}
