// Stand-in for Firebase IID's bundle request (renamed internals; not on Maven Central): its
// result is the "data" bundle of the answer.
package com.google.firebase.iid;

import android.os.Bundle;

final class BundleRequest extends Request<Bundle> {
   BundleRequest(int id, int what, Bundle data) {
      super(id, what, data);
   }

   @Override
   void handleResponse(Bundle response) {
      Bundle data = response.getBundle("data");
      completionSource.trySetResult(data != null ? data : Bundle.EMPTY);
   }
}
