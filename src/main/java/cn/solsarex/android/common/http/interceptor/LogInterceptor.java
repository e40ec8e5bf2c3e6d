/*
 * An OkHttp interceptor that logs a debug line as each request leaves and another when its
 * response returns, with the status code, URL and elapsed milliseconds.
 */
package cn.solsarex.android.common.http.interceptor;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs one line per request and one per response (code, address, time taken).
 */
public class LogInterceptor implements Interceptor {
    private static final String TAG = "LogInterceptor";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Log.d(TAG, "--> " + request.method() + " " + request.url());
        long start = System.nanoTime();
        Response response = chain.proceed(request);
        // Integer division truncates nanoseconds to whole milliseconds, e.g. 2,999,999 ns logs
        // 2ms.
        long tookMs = (System.nanoTime() - start) / 1000000;
        Log.d(TAG, "<-- " + response.code() + " " + request.url() + " (" + tookMs + "ms)");
        return response;
    }
}
