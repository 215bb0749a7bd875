// Stand-in for MoPub's native request parameters (MoPub SDK is not on Maven Central): only the
// asset names a request can ask for.
package com.mopub.nativeads;

public class RequestParameters {
   public enum NativeAdAsset { TITLE, TEXT, ICON_IMAGE, MAIN_IMAGE, CALL_TO_ACTION_TEXT, STAR_RATING, SPONSORED }
}
