// Stand-in for MoPub's privacy manager (MoPub SDK is not on Maven Central). With no ad server to
// ask, whether GDPR applies is unknown: null.
package com.mopub.common.privacy;

public class PersonalInfoManager {
   public Boolean gdprApplies() {
      return null;
   }
}
