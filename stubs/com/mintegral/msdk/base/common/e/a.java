// Stand-in for Mintegral's obfuscated report item com.mintegral.msdk.base.common.e.a (not on Maven
// Central): a named report with fields; b is its delivery callback.
package com.mintegral.msdk.base.common.e;

import java.util.HashMap;
import java.util.Map;

public class a {
   public interface b {
      void a(a item, boolean delivered);
   }

   public final String name;
   public final Map<String, Object> fields = new HashMap<>();

   public a(String name) {
      this.name = name;
   }
}
