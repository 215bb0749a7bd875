// Stand-in for the ad SDK's load-report interface (not on Maven Central).
package unnamed;

import com.ads.ness.report.AdError;
import com.dalralor.ness.data.AdRequest;


public interface AdLoadCallback {
   void reportLoadSuccess(AdRequest request, AdUnit unit);

   void reportLoadFail(AdRequest request, AdError adError, AdUnit unit);
}
