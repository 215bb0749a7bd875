// Stand-in for the ad SDK's request/show report interface (not on Maven Central).
package unnamed;

import com.ads.ness.report.AdError;
import com.dalralor.ness.data.AdRequest;


public interface AdRequestCallback {
   void onRequest(AdRequest request, AdUnit unit);
   void onRequestRetry(AdRequest request, AdResult failedAd, AdUnit unit);
   void onRequestFail(AdRequest request, String error, AdUnit unit);
   void onRequestTimeout(AdRequest request, AdUnit unit);
   void onShow(AdRequest request, AdUnit unit);
   void onClientShow(AdRequest request, AdUnit unit);
   void onClick(AdRequest request, AdUnit unit);
   void onClose(AdRequest request, AdUnit unit);
   void onRewarded(AdRequest request, AdUnit unit);
   void reportShowFail(AdError adError, AdRequest request, AdUnit unit);
}
