// Stand-in for the ad SDK's request payload builder com.ully.android.RequestBuilder (not on Maven
// Central): the device params of an ad request.
package com.ully.android;

import android.content.Context;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestBuilder {
   public static JSONObject buildPayload(Context context, String deviceId, String userId, String sdkVersion,
         String appKey, String packageName, String channel) throws JSONException {
      JSONObject params = new JSONObject();
      params.put("device_id", deviceId);
      params.put("user_id", userId);
      params.put("sdk_version", sdkVersion);
      params.put("app_key", appKey);
      params.put("package", packageName);
      params.put("channel", channel);
      params.put("os_version", Build.VERSION.SDK_INT);
      return params;
   }
}
