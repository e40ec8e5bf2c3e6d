/*
 * Copies views found by id in the fragment's layout into its fields, and clears them again. The
 * constructor does the lookups once; unbind nulls the same four fields and drops the fragment, so
 * each binding can be unbound only once.
 */
package cn.solsarex.android.business.duomaishengxian.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.solsarex.android.business.duomaishengxian.R;

import com.baoyz.widget.PullRefreshLayout;

/**
 * Binds DiscussOrderFragment's views only. Its click listeners are set in code.
 */
public class DiscussOrderFragment_ViewBinding implements Unbinder {
    private DiscussOrderFragment target;

    @UiThread
    public DiscussOrderFragment_ViewBinding(DiscussOrderFragment target, View source) {
        this.target = target;

        // Throws if the id is absent from source or the view is not of the given class; the quoted
        // field name goes into that error.
        target.mRv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRv'", RecyclerView.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_view, "field 'mRefreshLayout'", PullRefreshLayout.class);
        target.mTvCount = Utils.findRequiredViewAsType(source, R.id.mTvCount, "field 'mTvCount'", TextView.class);
        // Kept as a plain View, so no type check applies.
        target.mViewClear = Utils.findRequiredView(source, R.id.mViewClear, "field 'mViewClear'");
    }

    @Override
    @CallSuper
    public void unbind() {
        DiscussOrderFragment target = this.target;
        // A second unbind fails loudly instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRv = null;
        target.mRefreshLayout = null;
        target.mTvCount = null;
        target.mViewClear = null;
    }
}
