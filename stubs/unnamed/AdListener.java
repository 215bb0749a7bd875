// Stand-in for the out-of-app ad SDK's show listener type (not on Maven Central); its callers
// call none of its members.
package unnamed;

public interface AdListener {
}
