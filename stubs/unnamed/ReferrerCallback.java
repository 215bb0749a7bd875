// Stand-in for the referrer SDK's listener interface (not on Maven Central).
package unnamed;

public interface ReferrerCallback {
   void onReferrerReceived();

   void onCampaignParams(String campaign, String content, String term, String gclid, String adNetwork, String adId, String tracking);

   void onFallback();
}
