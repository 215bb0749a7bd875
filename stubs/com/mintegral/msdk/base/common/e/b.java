// Stand-in for Mintegral's obfuscated report logger com.mintegral.msdk.base.common.e.b (not on
// Maven Central): a report goes to AdEventTracker's recorder; with a callback, it is told the
// report was handed on.
package com.mintegral.msdk.base.common.e;

import android.content.Context;

import java.util.Map;

import unnamed.AdEventTracker;
import unnamed.AdStateListener;

public class b {
   private final Context context;

   public b(Context context, int level) {
      this.context = context;
   }

   public b(Context context, byte mode) {
      this.context = context;
   }

   public void b(a item) {
      AdStateListener event = AdEventTracker.getInstance().getEvent(item.name);
      for (Map.Entry<String, Object> e : item.fields.entrySet()) event.put(e.getKey(), e.getValue());
      event.send();
   }

   public void a(a item, a.b callback) {
      b(item);
      if (callback != null) callback.a(item, true);
   }
}
