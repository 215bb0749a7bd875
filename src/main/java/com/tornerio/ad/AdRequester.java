package com.tornerio.ad;

import android.content.Context;
import android.text.TextUtils;

import com.ads.ness.NessStringLookup;
import com.ully.android.DeviceUtils;
import com.ully.android.HttpUtils;
import com.ully.android.Logger2;
import com.ully.android.NetworkUtils;
import com.ully.android.RequestBuilder;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CryptoUtils;
import unnamed.DeviceInfo;
import unnamed.ErrorReporter;
import unnamed.ResponseCallback;

public class AdRequester {
    public void sendRequest(final Context context, final String url, final Map<String, String> params, final ResponseCallback callback) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            callback.onError(NessStringLookup.resolve(""));
            return;
        }
        JSONObject payload = new JSONObject();
        try {
            payload.put(NessStringLookup.resolve(""), RequestBuilder.buildPayload(context,
                    DeviceUtils.getDeviceId(context),
                    "", DeviceInfo.getSdkVersion(), DeviceInfo.getAppKey(), DeviceInfo.getPackageName(), DeviceInfo.getChannel()));
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                payload.put(entry.getKey(), entry.getValue());
            }
        } catch(JSONException e) {
            ErrorReporter.report(e);
        }
        String jsonStr = payload.toString();
        if (Logger2.isDebugEnabled()) {
            Logger2.debug(NessStringLookup.resolve(""), NessStringLookup.resolve(""), jsonStr);
        }
        String encryptedPayload = jsonStr;
        try {
            encryptedPayload = CryptoUtils.encrypt(jsonStr, NessStringLookup.resolve(""));
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        RequestBody body = HttpUtils.createRequestBody(encryptedPayload, true);
        if (Logger2.isDebugEnabled()) {
            Logger2.debug(NessStringLookup.resolve(""), NessStringLookup.resolve(""), body.toString());
            Logger2.debug(NessStringLookup.resolve(""), NessStringLookup.resolve(""), encryptedPayload);
        }
        Headers headers = HttpUtils.createHeaders(encryptedPayload);
        final Request.Builder requestBuilder;
        try {
            requestBuilder = new Request.Builder()
                        .url(url)
                    .header(NessStringLookup.resolve(""), NessStringLookup.resolve(""))
                .post(body);
        } catch (IllegalArgumentException e) {
            // okhttp refuses the address or header name when its hidden string is empty
            callback.onError(e.toString());
            return;
        }
        enqueue(requestBuilder, headers, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(e.toString());
                if (Logger2.isDebugEnabled()) {
                    Logger2.debug(NessStringLookup.resolve(""), NessStringLookup.resolve(""), e.toString());
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseStr = response.body().string();
                responseStr = responseStr.replace(NessStringLookup.resolve(""), "");
                if (Logger2.isDebugEnabled()) {
                    Logger2.debug(NessStringLookup.resolve(""), NessStringLookup.resolve(""), responseStr);
                }
                String realStr = responseStr;
                try {
                    realStr = CryptoUtils.decrypt(responseStr, NessStringLookup.resolve(""));
                    Logger2.debug(NessStringLookup.resolve(""), NessStringLookup.resolve(""), realStr);
                } catch (Exception e) {
                    ErrorReporter.report(e);
                }
                try {
                    if (!TextUtils.isEmpty(realStr)) {
                        JSONObject jsonObject = new JSONObject(realStr);
                        JSONObject customerObj = new JSONObject(jsonObject.optString(NessStringLookup.resolve("")));
                        if (customerObj != null) {
                            callback.onSuccess(customerObj.toString());
                        }
                    } else {
                        callback.onError(NessStringLookup.resolve(""));
                    }
                } catch (JSONException e) {
                    ErrorReporter.report(e);
                    callback.onError(NessStringLookup.resolve("") + e.getMessage());
                }
            }
        });
    }

    private void enqueue(Request.Builder requestBuilder, Headers headers, Callback responseCallback) {
        Request okHttpRequest = requestBuilder.headers(headers).build();
        new OkHttpClient.Builder().build().newCall(okHttpRequest).enqueue(responseCallback);
    }
}
