package cn.solsarex.android.common.http.flowable;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Publisher;

/**
 * Stream helpers shared by the services.
 */
public class RxHelper {
    /**
     * Does the work on the io scheduler and delivers on the main thread.
     */
    public static <T> FlowableTransformer<T, T> ioMainThread() {
        return new FlowableTransformer<T, T>() {
            @Override
            public Publisher<T> apply(Flowable<T> upstream) {
                return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}
