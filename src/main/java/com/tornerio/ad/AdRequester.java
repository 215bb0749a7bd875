package com.tornerio.ad;

import android.content.Context;
import android.text.TextUtils;

import com.ads.ness.NessStringLookup;
import com.ully.android.DeviceIdProvider;
import com.ully.android.Logger2;
import com.ully.android.NetworkUtils;
import com.ully.android.RequestBuilder;

import java.io.IOException;
import java.util.Map;

import okhttp3.BKDzm;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.QsRIe;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CryptoUtil;
import unnamed.DeviceInfo;
import unnamed.ErrorReporter;
import unnamed.ResponseCallback;

public class AdRequester {
    public void sendRequest(final Context context, final String url, final Map<String, String> params, final ResponseCallback callback) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            callback.onError(NessStringLookup.decode(""));
            return;
        }
        JSONObject payload = new JSONObject();
        try {
            payload.put(NessStringLookup.decode(""), RequestBuilder.buildPayload(context,
                    DeviceIdProvider.getDeviceId(context),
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
            Logger2.debug(NessStringLookup.decode(""), NessStringLookup.decode(""), jsonStr);
        }
        String encryptedPayload = jsonStr;
        try {
            encryptedPayload = CryptoUtil.encrypt(jsonStr, NessStringLookup.decode(""));
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        QsRIe body = RequestBuilder.createBody(encryptedPayload, true);
        if (Logger2.isDebugEnabled()) {
            Logger2.debug(NessStringLookup.decode(""), NessStringLookup.decode(""), body.toString());
            Logger2.debug(NessStringLookup.decode(""), NessStringLookup.decode(""), encryptedPayload);
        }
        BKDzm request = RequestBuilder.createRequest(encryptedPayload);
        final Request.Builder requestBuilder = new Request.Builder()
                        .PVvaQ(url)
                    .OUSbv(NessStringLookup.decode(""), NessStringLookup.decode(""))
                .PVvaQ(body);
        enqueue(requestBuilder, request, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(e.toString());
                if (Logger2.isDebugEnabled()) {
                    Logger2.debug(NessStringLookup.decode(""), NessStringLookup.decode(""), e.toString());
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseStr = response.cSska().gGRky();
                responseStr = responseStr.replace(NessStringLookup.decode(""), "");
                if (Logger2.isDebugEnabled()) {
                    Logger2.debug(NessStringLookup.decode(""), NessStringLookup.decode(""), responseStr);
                }
                String realStr = responseStr;
                try {
                    realStr = CryptoUtil.decrypt(responseStr, NessStringLookup.decode(""));
                    Logger2.debug(NessStringLookup.decode(""), NessStringLookup.decode(""), realStr);
                } catch (Exception e) {
                    ErrorReporter.report(e);
                }
                try {
                    if (!TextUtils.isEmpty(realStr)) {
                        JSONObject jsonObject = new JSONObject(realStr);
                        JSONObject customerObj = new JSONObject(jsonObject.optString(NessStringLookup.decode("")));
                        if (customerObj != null) {
                            callback.onSuccess(customerObj.toString());
                        }
                    } else {
                        callback.onError(NessStringLookup.decode(""));
                    }
                } catch (JSONException e) {
                    ErrorReporter.report(e);
                    callback.onError(NessStringLookup.decode("") + e.getMessage());
                }
            }
        });
    }

    private void enqueue(Request.Builder requestBuilder, BKDzm request, Callback responseCallback) {
        Request okHttpRequest = requestBuilder.PVvaQ(request).build();
        new OkHttpClient.Builder().build().newCall(okHttpRequest).enqueue(responseCallback);
    }
}
