/*
 * Sends an encrypted POST for an ad request's module and turns the reply into a ControlInfo passed
 * to a callback. The request JSON holds the module id and common device and app parameters. It is
 * logged when logging is on, encrypted, wrapped in an okhttp body, and enqueued on a new client.
 * The reply is read, stripped of a resolved substring, decrypted, and parsed as an outer object
 * whose field holds a data object, whose field in turn holds the array for ControlInfo. No
 * network, a bad URL or header, a transport failure, an empty reply and JSON errors are each
 * reported through onControlInfoError with a matching AdError.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.ads.ness.NessStringLookup;
import com.dalralor.ness.data.AdRequest;
import com.ads.ness.report.AdError;
import com.ully.android.Logger2;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SecureRequestSender {

    public static void sendRequest(Context context, final AdRequest request, final ControlInfoCallback callback) {
        // Without a network the callback gets NO_NETWORK at once and nothing is sent.
        if (!com.ully.android.NetworkUtils.isNetworkAvailable(context)){
            callback.onControlInfoError(NessStringLookup.resolve("") + request.getModuleId(),
                    AdError.NO_NETWORK);
            return;
        }


        final JSONObject json = new JSONObject();
        // A JSONException is only reported, and the request still goes out with whatever fields
        // were added.
        try {
            json.put(NessStringLookup.resolve(""), request.getModuleId());
            json.put(NessStringLookup.resolve(""), com.ully.android.HttpUtils.buildCommonParams(context,
                                                                               com.ully.android.DeviceUtils.getDeviceId(context),
                                                                               "", AppConfig.getAppId(), AppConfig.getChannel(),
                                                                               AppConfig.getVersionName(), AppConfig.getSdkVersion()));
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
        String body = json.toString();

        if (Logger2.isEnabled()) {
            Logger2.log(NessStringLookup.resolve(""),
                    NessStringLookup.resolve(""), body);
        }
        try {
            body = CryptoUtils.encrypt(body, NessStringLookup.resolve(""));
        } catch (Exception e) {
            ErrorReporter.report(e);
        }

        okhttp3.RequestBody requestBody = com.ully.android.HttpUtils.createRequestBody(body, true);

        if (Logger2.isEnabled()) {
            Logger2.log(NessStringLookup.resolve(""),
                    NessStringLookup.resolve(""), requestBody.toString());
            Logger2.log(NessStringLookup.resolve(""),
                    NessStringLookup.resolve(""), body);
        }

        // The headers are built from the same body string that is posted.
        final okhttp3.Headers headers = com.ully.android.HttpUtils.createHeaders(body);
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        try {
        // The test-environment flag selects which of two resolved addresses the request goes to.
        builder.url(NessStringLookup.resolve(request.isTestEnvironment()? ""
                        : "")).header(
                                        NessStringLookup.resolve(""),
                                        NessStringLookup.resolve(""))
                .post(requestBody);
        } catch (IllegalArgumentException e) {
            // okhttp refuses the address or header name when its hidden string is empty
            callback.onControlInfoError(e.toString(), AdError.INTERNAL_ERROR.withMessage(e.toString()));
            return;
        }

        // Because the call is enqueued, these callbacks run on an okhttp worker thread rather than
        // the caller's thread.
        enqueueCall(builder, headers, new okhttp3.Callback() {

            @Override

            public void onFailure(okhttp3.Call call, IOException e) {

                // The error reaches the callback before the optional log line.
                callback.onControlInfoError(e.toString(), AdError.INTERNAL_ERROR.withMessage(e.toString()));
                if (Logger2.isEnabled()) {
                    Logger2.log(NessStringLookup.resolve(""),
                            NessStringLookup.resolve(""), e.toString());
                }
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) {
                try {
                    // Reads the whole reply into memory. An IOException here falls to the outer
                    // Throwable catch.
                    String body = response.body().string();

                    // Removes every occurrence of the resolved substring before decryption.
                    body = body.replace(NessStringLookup.resolve(""), "");
                    if (Logger2.isEnabled()) {
                        Logger2.log(NessStringLookup.resolve(""),
                                NessStringLookup.resolve(""), body);
                    }

                    try {
                        // If decryption throws, the exception is reported and the undecrypted text
                        // goes on to the JSON parsing below.
                        body = CryptoUtils.decrypt(body, NessStringLookup.resolve(""));
                        Logger2.log(NessStringLookup.resolve(""),
                                NessStringLookup.resolve(""), body);
                    } catch (Exception e) {
                        ErrorReporter.report(e);
                    }
                    try {
                        if (!TextUtils.isEmpty(body)) {
                            JSONObject responseJson = new JSONObject(body);
                            // A missing or non-object field makes the constructor throw
                            // JSONException, which the catch below turns into INTERNAL_ERROR.
                            JSONObject data = new JSONObject(responseJson.optString(NessStringLookup.resolve("")));
                            if (data != null) {
                                JSONArray array = new JSONArray(data.optString(NessStringLookup.resolve("")));
                                if (array != null) {
                                    ControlInfo controlInfo = new ControlInfo(array);
                                    callback.onControlInfoLoaded(request, controlInfo);
                                } else {
                                    String msg = json.optString(NessStringLookup.resolve(""));
                                    String code = json.optString(NessStringLookup.resolve(""));
                                    int count = json.optInt(NessStringLookup.resolve(""), 0);

                                    if (Logger2.isEnabled()) {
                                        Logger2.log(NessStringLookup.resolve(""),
                                                NessStringLookup.resolve("") + request.getModuleId(),
                                                NessStringLookup.resolve("") + count,
                                                NessStringLookup.resolve(""), code,
                                                NessStringLookup.resolve(""), msg);
                                    }

                                    callback.onControlInfoError(code, AdError.SERVER_ERROR);
                                }
                            }
                        } else {
                            callback.onControlInfoError(NessStringLookup.resolve(""), AdError.EMPTY_RESPONSE);
                        }
                    } catch (JSONException e) {
                        ErrorReporter.report(e);
                        // The parse error's message is added to both the error text and the
                        // AdError.
                        callback.onControlInfoError(NessStringLookup.resolve("")
                                + e.getMessage(), AdError.INTERNAL_ERROR.withMessage(e.getMessage()));
                    }
                } catch (Throwable throwable) {
                    // Any other throwable is rethrown unchecked to okhttp without calling the
                    // callback.
                    throw sneakyThrow(throwable);
                }
            }

            // Rethrows checked exceptions that the callback signature does not declare
            @SuppressWarnings("unchecked")
            private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        });
    }

    private static void enqueueCall(okhttp3.Request.Builder builder, okhttp3.Headers headers, okhttp3.Callback callback) {
        final okhttp3.Request request = builder.headers(headers).build();

        // Each request builds its own OkHttpClient and sends asynchronously, returning before any
        // response arrives.
        new okhttp3.OkHttpClient.Builder().build().newCall(request).enqueue(callback);
    }
}
