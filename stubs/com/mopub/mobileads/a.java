// Stand-in for the out-of-app ad SDK's scene config (obfuscated com.mopub.mobileads.a; not MoPub's,
// not on Maven Central), read from the JSON the ad server gave for a scene.
package com.mopub.mobileads;

import org.json.JSONObject;

public class a {
   private final JSONObject json;

   public a(JSONObject json) {
      this.json = json;
   }

   /** The scene's state; 1 = on. */
   public int q() { return json.optInt("state"); }

   /** Seconds the loading view stays. */
   public int t() { return json.optInt("loading_seconds"); }

   public String l() { return json.optString("title"); }

   public String m() { return json.optString("click_url"); }

   public String n() { return json.optString("icon_url"); }

   public int s() { return json.optInt("style"); }
}
