// Stand-in for the ad SDK's request helpers com.ully.android.HttpUtils (not on Maven Central):
// the common device params of an ad-server request, its body and its signing header.
package com.ully.android;

import android.content.Context;
import android.os.Build;

import java.nio.charset.StandardCharsets;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Md5Utils;

public class HttpUtils {
   public static JSONObject buildCommonParams(Context context, String deviceId, String userId, String appId,
         String channel, String versionName, String sdkVersion) throws JSONException {
      JSONObject params = new JSONObject();
      params.put("device_id", deviceId);
      params.put("user_id", userId);
      params.put("app_id", appId);
      params.put("channel", channel);
      params.put("version_name", versionName);
      params.put("sdk_version", sdkVersion);
      params.put("package", context.getPackageName());
      params.put("os_version", Build.VERSION.SDK_INT);
      params.put("model", Build.MODEL);
      return params;
   }

   public static RequestBody createRequestBody(String body, boolean json) {
      return RequestBody.create(MediaType.parse(json ? "application/json; charset=utf-8" : "text/plain; charset=utf-8"), body);
   }

   public static Headers createHeaders(String body) {
      return Headers.of("sign", Md5Utils.md5Hex(body.getBytes(StandardCharsets.UTF_8)));
   }
}
