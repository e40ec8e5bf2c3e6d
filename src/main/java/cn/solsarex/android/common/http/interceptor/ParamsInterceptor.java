/*
 * Copies a header map, gathered through the nested Builder, onto each outgoing request before
 * passing it down the OkHttp chain.
 */
package cn.solsarex.android.common.http.interceptor;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the given headers to every request.
 */
public class ParamsInterceptor implements Interceptor {
    private final Map<String, String> mHeaders;

    private ParamsInterceptor(Map<String, String> headers) {
        mHeaders = headers;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        for (Map.Entry<String, String> header : mHeaders.entrySet()) {
            // OkHttp refuses a null header value; a header without a value is left out.
            if (header.getValue() != null) {
                // header() replaces any value the request already had under that name instead of
                // adding a second one.
                builder.header(header.getKey(), header.getValue());
            }
        }
        return chain.proceed(builder.build());
    }

    public static class Builder {
        private final Map<String, String> mHeaders = new HashMap<>();

        public Builder addHeaderParamsMap(Map<String, String> headers) {
            // A key given again overwrites its earlier value.
            mHeaders.putAll(headers);
            return this;
        }

        public ParamsInterceptor build() {
            // The builder's map is passed on, not copied, so later addHeaderParamsMap calls on
            // this builder also change this interceptor's headers.
            return new ParamsInterceptor(mHeaders);
        }
    }
}
