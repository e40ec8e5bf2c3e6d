/*
 * Scroll listener that asks subclasses to load more items when a list stops at its end. It records
 * the last visible position and the summed vertical scroll in onScrolled, and checks them in
 * onScrollStateChanged. Callers should set the loading flag while a load runs so that it is not
 * triggered twice.
 */
package cn.solsarex.android.business.duomaishengxian.event;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * 滑动监听
 */
public abstract class EndLessOnScrollListener extends RecyclerView.OnScrollListener {
    //最后一个可见item
    private int mLastvisibleItem;
    private LinearLayoutManager mLinearLayoutManager;

    private RecyclerView.Adapter mAdapter;

    private int mCurrentY = 0;
    private static final String TAG = "EndLessOnScrollListener";

    public EndLessOnScrollListener(LinearLayoutManager linearLayoutManager, RecyclerView.Adapter adapter) {
        mLinearLayoutManager = linearLayoutManager;
        mAdapter = adapter;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        mLastvisibleItem = mLinearLayoutManager.findLastVisibleItemPosition();
        // Running total of dy since the last setmCurrentY call, passed to onScrollY.
        mCurrentY += dy;
        onScrollY(mCurrentY);
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Example: 20 items with last visible position 19 gives 19 + 1 == 20, so onLoadMore runs
        // once scrolling is idle.
        if (newState == RecyclerView.SCROLL_STATE_IDLE
                && mAdapter.getItemCount() == (mLastvisibleItem + 1) && !loading) {
            onLoadMore();
        }
    }

    //滑动到底部回调
    public abstract void onLoadMore();

    public void onScrollY(int y) {

    }

    public void setmCurrentY(int mCurrentY) {
        this.mCurrentY = mCurrentY;
    }

    private boolean loading = false;

    public void setLoadding(boolean loadding) {
        this.loading = loadding;
    }
}
