package unnamed;

import com.ads.ness.report.AdError;

public interface AdCallback {
    /**
     * Called when the ad is closed.
     */
    void onAdClosed();

    void onAdEvent(AdError error);
}
