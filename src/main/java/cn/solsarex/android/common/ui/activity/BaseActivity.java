package cn.solsarex.android.common.ui.activity;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.subjects.BehaviorSubject;

import org.reactivestreams.Publisher;

/**
 * Root of the app's screens: a log tag, the activity itself for inner classes, and streams that
 * end when the screen is destroyed.
 */
public class BaseActivity extends AppCompatActivity {
    protected String TAG = getClass().getSimpleName();

    protected Activity activity = this;

    /**
     * Emits once, at onDestroy; a stream bound after that ends at once.
     */
    private final BehaviorSubject<Boolean> mDestroyed = BehaviorSubject.create();

    /**
     * Ends the stream (and cancels its request) when this activity is destroyed, so nothing is
     * delivered to a finished screen.
     */
    public <T> FlowableTransformer<T, T> bindUntilDestroy() {
        return new FlowableTransformer<T, T>() {
            @Override
            public Publisher<T> apply(Flowable<T> upstream) {
                return upstream.takeUntil(mDestroyed.toFlowable(BackpressureStrategy.LATEST));
            }
        };
    }

    @Override
    protected void onDestroy() {
        mDestroyed.onNext(true);
        super.onDestroy();
    }
}
