package cn.solsarex.android.business.duomaishengxian.http;

import android.util.Log;

import cn.solsarex.android.common.util.ToastUtils;

import com.google.gson.JsonParseException;

import java.io.IOException;

import io.reactivex.subscribers.ResourceSubscriber;

import retrofit2.HttpException;

/**
 * Subscriber for a stream unwrapped by ResponseTransformer: the data goes to onSucceed (null for a
 * successful reply without data), a non-success reply to onApiException, any other error to
 * onFailed.
 */
public abstract class HttpObserver<T> extends ResourceSubscriber<T> {
    private static final String TAG = "HttpObserver";

    @Override
    public void onNext(T t) {
        succeed(t);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onError(Throwable e) {
        if (e instanceof ResponseTransformer.NoDataException) {
            succeed(null);
        } else if (e instanceof ApiException) {
            ApiException api = (ApiException) e;
            onApiException(api.getCode(), api.getMessage(), (T) api.getData());
        } else {
            onFailed(e, errorMessage(e));
        }
    }

    @Override
    public void onComplete() {
    }

    private void succeed(T t) {
        try {
            onSucceed(t);
        } catch (Exception e) {
            Log.e(TAG, "onSucceed failed", e);
            onFailed(e, errorMessage(e));
        }
    }

    private static String errorMessage(Throwable e) {
        if (e instanceof HttpException) {
            return "服务器异常(" + ((HttpException) e).code() + ")";
        }
        if (e instanceof IOException) {
            return "网络异常";
        }
        if (e instanceof JsonParseException) {
            return "数据解析异常";
        }
        return "未知错误";
    }

    protected abstract void onSucceed(T data) throws Exception;

    /**
     * Network, parse and onSucceed errors; shows the message by default.
     */
    protected void onFailed(Throwable e, String msg) {
        ToastUtils.show(msg);
    }

    /**
     * A reply whose success flag is not true; shows the server's message by default.
     */
    protected void onApiException(String code, String message, T data) {
        ToastUtils.show(message);
    }
}
