package cn.solsarex.android.business.duomaishengxian.http;

import cn.solsarex.android.business.duomaishengxian.entity.ResponseData;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.functions.Function;

import org.reactivestreams.Publisher;

/**
 * Unwraps the reply envelope: a successful reply emits its data, any other reply ends the stream
 * with an ApiException.
 */
public class ResponseTransformer {

    /**
     * Ends a successful reply that carries no data. RxJava 2 cannot emit null, so HttpObserver
     * turns this signal into onSucceed(null).
     */
    static final class NoDataException extends RuntimeException {
        NoDataException() {
            super("no data", null, false, false);
        }
    }

    public static <T> FlowableTransformer<ResponseData<T>, T> transform() {
        return new FlowableTransformer<ResponseData<T>, T>() {
            @Override
            public Publisher<T> apply(Flowable<ResponseData<T>> upstream) {
                return upstream.flatMap(new Function<ResponseData<T>, Publisher<T>>() {
                    @Override
                    public Publisher<T> apply(ResponseData<T> response) {
                        if (!Boolean.TRUE.equals(response.isSuccess())) {
                            return Flowable.<T>error(new ApiException(response.getCode(), response.getMessage(), response.getData()));
                        }
                        T data = response.getData();
                        return data == null ? Flowable.<T>error(new NoDataException()) : Flowable.just(data);
                    }
                });
            }
        };
    }
}
