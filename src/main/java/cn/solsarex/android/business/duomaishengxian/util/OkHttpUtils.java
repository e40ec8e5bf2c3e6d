/*
 * Sends a GET request through a client owned by this instance and passes the outcome to the
 * callback on the main thread. OkHttp runs the callbacks on its own threads, so each result is
 * posted through a Handler on the main looper. A network failure reports the exception text. A
 * response reports its body when the status is successful, and otherwise reports "HTTP " followed
 * by the code.
 */
package cn.solsarex.android.business.duomaishengxian.util;

import android.os.Handler;
import android.os.Looper;

import cn.solsarex.android.business.duomaishengxian.Constants;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Plain GET requests outside the API services.
 */
public class OkHttpUtils {
    /**
     * Each OkHttpUtils instance creates its own client.
     */
    private final OkHttpClient mClient = new OkHttpClient();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Fetches the address (through the app's address setting) and hands the body, or the reason
     * it failed, to the callback on the main thread.
     */
    public void okHttpGet(String url, final ResponseCallback callback) {
        Request request = new Request.Builder().url(Constants.url(url)).build();
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFail(e.toString());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                // The body is read in full on the OkHttp thread, before the response is closed,
                // and a response with no body gives "". The status code is kept in a local so it
                // can be used in the posted runnable.
                final String body = response.body() == null ? "" : response.body().string();
                response.close();
                // This only checks the stored status code (2xx), so it still works after the
                // response is closed.
                if (response.isSuccessful()) {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(body);
                        }
                    });
                } else {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFail("HTTP " + code);
                        }
                    });
                }
            }
        });
    }

    /**
     * Both methods are called on the main thread, and exactly one of them is called for each
     * request.
     */
    public interface ResponseCallback {
        void onResponse(String responseStr);

        void onFail(String errorStr);
    }
}
