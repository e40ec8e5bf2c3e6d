package cn.solsarex.android.business.duomaishengxian.base;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import cn.solsarex.android.business.duomaishengxian.R;

import com.chad.library.adapter.base.BaseQuickAdapter;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.subjects.BehaviorSubject;

import org.reactivestreams.Publisher;

/**
 * Base of the list fragments: streams that end when the fragment is destroyed, the fragment's view,
 * and the empty and loading placeholders of a BaseQuickAdapter list.
 */
public class BaseFragment extends Fragment {
    /**
     * Emits once, at onDestroy; a stream bound after that ends at once.
     */
    private final BehaviorSubject<Boolean> mDestroyed = BehaviorSubject.create();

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

    /**
     * The fragment's view; support Fragment 28 has no requireView of its own.
     */
    public final View requireView() {
        View view = getView();
        if (view == null) {
            throw new IllegalStateException("Fragment " + this + " has no view");
        }
        return view;
    }

    @Override
    public void onDestroy() {
        mDestroyed.onNext(true);
        super.onDestroy();
    }

    protected void showEmptyView(BaseQuickAdapter adapter) {
        showPlaceholder(adapter, R.layout.view_no_result);
    }

    protected void showLoadingView(BaseQuickAdapter adapter) {
        showPlaceholder(adapter, R.layout.view_loading);
    }

    /**
     * Makes the layout the adapter's empty view, full width and as high as its content.
     */
    private void showPlaceholder(BaseQuickAdapter adapter, int layoutId) {
        View view = LayoutInflater.from(getContext()).inflate(layoutId, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        view.setVisibility(View.VISIBLE);
        adapter.setEmptyView(view);
    }
}
