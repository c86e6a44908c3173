package com.common.sdk.base.manager;

import android.content.Context;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the analytics/config SDK's log uploader (the SDK's server is not available). It
 * POSTs each event batch as JSON to the address in the system property {@value #LOG_URL_PROPERTY}
 * (default {@value #DEFAULT_LOG_URL}, this machine) on a background thread, and tells its listener
 * whether the upload got a 2xx answer.
 */
public class SendLogManager {
    public static final String LOG_URL_PROPERTY = "commonsdk.log.url";
    public static final String DEFAULT_LOG_URL = "http://127.0.0.1:8099/log";

    private OnSendLogEventListener listener;

    public SendLogManager(Context context) {
    }

    public void setListener(OnSendLogEventListener listener) {
        this.listener = listener;
    }

    public void sendLogOfHttp(final String json) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean success = post(System.getProperty(LOG_URL_PROPERTY, DEFAULT_LOG_URL), json);
                OnSendLogEventListener l = listener;
                if (l != null) {
                    if (success) {
                        l.onSuccessRequest();
                    } else {
                        l.onErrorRequest();
                    }
                }
            }
        }).start();
    }

    private static boolean post(String address, String json) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(json.getBytes(StandardCharsets.UTF_8));
            out.close();
            int code = connection.getResponseCode();
            return code >= 200 && code < 300;
        } catch (Exception e) {
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public interface OnSendLogEventListener {
        void onSuccessRequest();

        void onErrorRequest();
    }
}
