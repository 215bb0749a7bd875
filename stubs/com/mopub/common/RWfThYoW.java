// Stand-in for the out-of-app ad SDK's scene entry (obfuscated com.mopub.common.RWfThYoW; not
// MoPub's, not on Maven Central): the same invisible activity as TRfThYoW.
package com.mopub.common;

public class RWfThYoW extends TRfThYoW {
}
