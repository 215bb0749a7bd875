// Stand-in for the ad SDK's config reader (not on Maven Central): the JSON config the app ships as
// the asset "ad_config.json"; null when there is none.
package com.ully.android;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONObject;

public class ConfigReader {
   public static JSONObject read(Context context) {
      try (InputStream in = context.getAssets().open("ad_config.json")) {
         ByteArrayOutputStream out = new ByteArrayOutputStream();
         byte[] buf = new byte[4096];
         for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
         return new JSONObject(out.toString("UTF-8"));
      } catch (Exception e) {
         return null;
      }
   }
}
