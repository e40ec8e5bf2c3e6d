/*
 * Wires HomeInnerFragment1 to its layout. Sixteen views are written into fragment fields, and five
 * views get click handlers that all call target.onClick with the tapped view, so the fragment
 * tells them apart by id. The fragment must not read those fields before the constructor runs or
 * after unbind. unbind nulls every field, then detaches each listener through the references kept
 * here.
 */
package cn.solsarex.android.business.duomaishengxian.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.solsarex.android.business.duomaishengxian.R;

import com.baoyz.widget.PullRefreshLayout;

/**
 * Binds HomeInnerFragment1's views and routes its five clicks (the three filter tabs, the refresh
 * button and the mask) to onClick. unbind undoes both.
 */
public class HomeInnerFragment1_ViewBinding implements Unbinder {
    /**
     * Null after unbind, which is how a repeated unbind is detected.
     */
    private HomeInnerFragment1 target;

    /**
     * Each click target is kept so unbind can detach its listener.
     */
    private View viewMask;
    private View viewArea;
    private View viewCate;
    private View viewDate;
    private View viewRefresh;

    @UiThread
    public HomeInnerFragment1_ViewBinding(final HomeInnerFragment1 target, View source) {
        this.target = target;

        // Reused as scratch for each view that gets a click handler.
        View view;
        // Each lookup throws if the id is absent; the quoted text names the field or method in
        // that error.
        target.mViewEmpty = Utils.findRequiredView(source, R.id.view_empty, "field 'mViewEmpty'");
        target.mTvReset = Utils.findRequiredViewAsType(source, R.id.tv_reset, "field 'mTvReset'", TextView.class);
        target.mTvEmtpy = Utils.findRequiredViewAsType(source, R.id.tv_empty_content, "field 'mTvEmtpy'", TextView.class);
        target.mLoadingView = Utils.findRequiredView(source, R.id.loading, "field 'mLoadingView'");
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_view, "field 'mRefreshLayout'", PullRefreshLayout.class);
        target.mRv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRv'", RecyclerView.class);
        target.mTvArea = Utils.findRequiredViewAsType(source, R.id.tv_area, "field 'mTvArea'", TextView.class);
        target.mImgArea = Utils.findRequiredViewAsType(source, R.id.img_area, "field 'mImgArea'", ImageView.class);
        target.mTvCategory = Utils.findRequiredViewAsType(source, R.id.tv_cate, "field 'mTvCategory'", TextView.class);
        target.mImgCategory = Utils.findRequiredViewAsType(source, R.id.img_cate, "field 'mImgCategory'", ImageView.class);
        target.mTvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'mTvDate'", TextView.class);
        target.mImgDate = Utils.findRequiredViewAsType(source, R.id.img_date, "field 'mImgDate'", ImageView.class);
        // The mask is both a fragment field and a click target, so the error text names both.
        view = Utils.findRequiredView(source, R.id.view_mask, "field 'mMaskView' and method 'onClick'");
        target.mMaskView = view;
        viewMask = view;
        // DebouncingOnClickListener drops repeat clicks that arrive before the current one is
        // dispatched, so a double tap acts once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The tapped view is passed on, and HomeInnerFragment1.onClick tells the five
                // sources apart by it.
                target.onClick(p0);
            }
        });
        // These three are lookups only, with no listener.
        target.mTvCateCount = Utils.findRequiredViewAsType(source, R.id.tv_cate_count, "field 'mTvCateCount'", TextView.class);
        target.mTvAreaCount = Utils.findRequiredViewAsType(source, R.id.tv_area_count, "field 'mTvAreaCount'", TextView.class);
        target.mSelectView = Utils.findRequiredView(source, R.id.select_view, "field 'mSelectView'");
        // These views have a click handler but no field on the fragment.
        view = Utils.findRequiredView(source, R.id.ll_area, "method 'onClick'");
        viewArea = view;
        // Same debounced forwarding as the mask; the handlers differ only in the view they are set
        // on.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_cate, "method 'onClick'");
        viewCate = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_date, "method 'onClick'");
        viewDate = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The refresh button, the fifth click source; it is only reachable through viewRefresh.
        view = Utils.findRequiredView(source, R.id.refresh, "method 'onClick'");
        viewRefresh = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        HomeInnerFragment1 target = this.target;
        // A second unbind throws, since target was cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so even if a later step throws, a second unbind still fails
        // fast.
        this.target = null;

        // Nulling these lets the fragment's old views be freed while the fragment itself lives on.
        target.mViewEmpty = null;
        target.mTvReset = null;
        target.mTvEmtpy = null;
        target.mLoadingView = null;
        target.mRefreshLayout = null;
        target.mRv = null;
        target.mTvArea = null;
        target.mImgArea = null;
        target.mTvCategory = null;
        target.mImgCategory = null;
        target.mTvDate = null;
        target.mImgDate = null;
        target.mMaskView = null;
        target.mTvCateCount = null;
        target.mTvAreaCount = null;
        target.mSelectView = null;

        // Removing the listeners stops the views from keeping the fragment reachable.
        viewMask.setOnClickListener(null);
        // Each kept reference is dropped once its listener is removed.
        viewMask = null;
        viewArea.setOnClickListener(null);
        viewArea = null;
        viewCate.setOnClickListener(null);
        viewCate = null;
        viewDate.setOnClickListener(null);
        viewDate = null;
        viewRefresh.setOnClickListener(null);
        viewRefresh = null;
    }
}
