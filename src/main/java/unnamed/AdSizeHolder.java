/*
 * Wraps an AdSize in a mutable public field so it can be passed around and replaced.
 */
package unnamed;

import com.facebook.ads.AdSize;

public class AdSizeHolder {
    public AdSize adSize;

    public AdSizeHolder(AdSize adSize) {
        this.adSize = adSize;
    }
}
