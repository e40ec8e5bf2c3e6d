package cn.solsarex.android.common.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.subjects.BehaviorSubject;

import org.reactivestreams.Publisher;

/**
 * Fragment whose content is the layout getContentResId names: onInit sets it up, then onLoad
 * loads its data.
 */
public abstract class ProgressFragment extends Fragment {
    /**
     * Root of the inflated content.
     */
    protected View contentView;

    /**
     * Emits once, at onDestroy; a stream bound after that ends at once.
     */
    private final BehaviorSubject<Boolean> mDestroyed = BehaviorSubject.create();

    protected abstract int getContentResId();

    protected abstract void onInit(View view, @Nullable Bundle savedInstanceState);

    /**
     * Loads the content's data; runs after onInit each time the view is created.
     */
    public void onLoad() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(getContentResId(), container, false);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onInit(view, savedInstanceState);
        onLoad();
    }

    /**
     * Ends the stream (and cancels its request) when this fragment is destroyed.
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
    public void onDestroy() {
        mDestroyed.onNext(true);
        super.onDestroy();
    }
}
