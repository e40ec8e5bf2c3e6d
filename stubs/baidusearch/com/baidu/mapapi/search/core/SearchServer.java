// Part of the replacement of the Baidu search SDK (not served): asks the app's server replacement (system property app.server, else loopback port 8008) and answers on the main thread.
package com.baidu.mapapi.search.core;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public final class SearchServer {
    /** Gets the answer body, or null when the request failed. Runs on the main thread. */
    public interface Callback {
        void onAnswer(String body);
    }

    private static final String TAG = "SearchServer";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private SearchServer() {
    }

    public static String baseUrl() {
        return System.getProperty("app.server", "http://127.0.0.1:8008");
    }

    public static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /** GETs baseUrl() + pathAndQuery on a background thread. */
    public static void get(final String pathAndQuery, final Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body = null;
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(baseUrl() + pathAndQuery).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream in = connection.getInputStream();
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        byte[] buffer = new byte[4096];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                        in.close();
                        body = out.toString("UTF-8");
                    }
                } catch (Exception e) {
                    Log.w(TAG, "request failed: " + pathAndQuery, e);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                final String answer = body;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onAnswer(answer);
                    }
                });
            }
        }, "baidu-search").start();
    }
}
