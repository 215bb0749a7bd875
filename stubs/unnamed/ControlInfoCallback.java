// Stand-in for the ad SDK's control-info answer interface (not on Maven Central).
package unnamed;

import com.ads.ness.report.AdError;
import com.dalralor.ness.data.AdRequest;

public interface ControlInfoCallback {
   void onControlInfoLoaded(AdRequest request, ControlInfo controlInfo);

   void onControlInfoError(String message, AdError error);
}
