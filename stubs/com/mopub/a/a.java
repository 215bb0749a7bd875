// Stand-in: one kind of the out-of-app ad SDK's scene ad view (obfuscated com.mopub.a.a; not
// MoPub's, not on Maven Central), a type d checks for.
package com.mopub.a;

public interface a {
}
