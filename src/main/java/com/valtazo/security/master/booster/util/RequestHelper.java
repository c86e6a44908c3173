/*
 * Builds JSON payloads that carry the app's common device fields, and sends form-encoded POSTs
 * through one shared OkHttp client. buildReportJson starts from buildEventJson with an empty event
 * name and then adds the package list, so both payloads share the same field set. postAsync and
 * postSync both build their request with buildPost, which turns every map entry into a form field.
 * The async call hands the outcome to the OkHttp callback. The sync call blocks the calling thread
 * and turns transport failures into an unsuccessful HttpResult.
 */
package com.valtazo.security.master.booster.util;

import android.os.Build;

import net.HttpResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Request bodies (the app's common fields plus the payload) and form POSTs over OkHttp.
 */
public class RequestHelper {
    /**
     * One client serves every call, so its connection pool and dispatcher are shared; a connect
     * may take up to 15 s and each read up to 30 s.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    /** The common fields with the event name. */
    public static JSONObject buildEventJson(String event) {
        JSONObject json = new JSONObject();
        // A JSONException is swallowed, so a failing put leaves only the fields added before it;
        // callers always get a non-null object.
        try {
            ApplicationEx app = ApplicationEx.getInstance();
            json.put("event", event);
            json.put("pkg", app.getPackageName());
            json.put("ver", PackageUtils.getVersionCode(app, app.getPackageName()));
            json.put("lang", Locale.getDefault().getLanguage());
            json.put("country", Locale.getDefault().getCountry());
            json.put("sdk", Build.VERSION.SDK_INT);
        } catch (JSONException ignored) {
        }
        return json;
    }

    /** The common fields with the package list under "list". */
    public static JSONObject buildReportJson(List<String> packages) {
        // Report payloads therefore always carry an "event" field set to "".
        JSONObject json = buildEventJson("");
        try {
            json.put("list", new JSONArray(packages));
        } catch (JSONException ignored) {
        }
        return json;
    }

    public static void postAsync(String url, Map<String, Object> params, Callback callback) {
        client.newCall(buildPost(url, params)).enqueue(callback);
    }

    /** Blocking POST; a failed connection gives an unsuccessful result with empty text. */
    public static HttpResult postSync(String url, Map params) {
        // try-with-resources closes the response and its body on every path. An HTTP error status
        // still returns its body text, with success false.
        try (Response response = client.newCall(buildPost(url, params)).execute()) {
            return new HttpResult(response.isSuccessful(), response.body() == null ? "" : response.body().string());
        } catch (IOException e) {
            return new HttpResult(false, "");
        }
    }

    private static Request buildPost(String url, Map<?, ?> params) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<?, ?> entry : params.entrySet()) {
            // String.valueOf turns a null key or value into the text "null" instead of failing;
            // fields follow the map's iteration order, and a null map throws.
            form.add(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
        }
        return new Request.Builder().url(url).post(form.build()).build();
    }
}
