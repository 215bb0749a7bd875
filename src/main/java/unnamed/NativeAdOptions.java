/*
 * Mutable holder of native ad request settings: renderer, wanted assets, ad unit id and location.
 */
package unnamed;

import android.location.Location;

import com.mopub.nativeads.MoPubAdRenderer;
import com.mopub.nativeads.RequestParameters;

import java.util.EnumSet;

public class NativeAdOptions {
    public MoPubAdRenderer renderer;
    public EnumSet<RequestParameters.NativeAdAsset> desiredAssets;
    public String adUnitId;
    public Location location;

    /**
     * Returns this so calls can be chained. The other fields are assigned directly.
     */
    public NativeAdOptions withAdRenderer(MoPubAdRenderer adRenderer) {
        this.renderer = adRenderer;
        return this;
    }
}
