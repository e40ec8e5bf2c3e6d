/*
 * Builds a new Retrofit instance for a base URL, each with its own freshly built OkHttp client.
 * Responses are converted by the scalars converter or Gson, and calls may return RxJava 2 types.
 * Optional headers are added through a params interceptor, and debug builds also add logging and
 * Stetho inspection.
 */
package cn.solsarex.android.common.http;

import cn.solsarex.android.common.http.interceptor.LogInterceptor;
import cn.solsarex.android.common.http.interceptor.ParamsInterceptor;
import cn.solsarex.android.common.util.AppUtils;

import com.facebook.stetho.okhttp3.StethoInterceptor;

import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class RetrofitProvider {
    public static Retrofit newInstance(String baseUrl) {
        // Passing null headers means no header interceptor is installed.
        return newInstance(baseUrl, null);
    }

    public static Retrofit newInstance(String baseUrl, Map<String, String> headers) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(buildOkHttpClient(headers))
                .build();
    }

    private static OkHttpClient buildOkHttpClient(Map<String, String> headers) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // OkHttp does not silently retry failed connections, so these errors reach the caller at
        // once.
        builder.retryOnConnectionFailure(false);
        // An empty map is handled like null.
        if (headers != null && !headers.isEmpty()) {
            builder.addInterceptor(buildParamsInterceptor(headers));
        }

        if (AppUtils.isDebug()) {
            // Logging runs as an application interceptor and sees each call once, while Stetho
            // runs at network level and sees each real request, including redirects.
            builder.addInterceptor(new LogInterceptor());
            builder.addNetworkInterceptor(new StethoInterceptor());
        }

        return builder.build();
    }

    private static Interceptor buildParamsInterceptor(Map<String, String> headers) {
        return new ParamsInterceptor.Builder()
                .addHeaderParamsMap(headers)
                .build();
    }
}
