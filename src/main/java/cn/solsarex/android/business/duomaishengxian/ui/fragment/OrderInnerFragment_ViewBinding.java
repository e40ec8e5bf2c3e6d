/*
 * Binds the views and click handlers of OrderInnerFragment's layout to it, as ButterKnife.bind
 * does in onCreateView, and clears them again in unbind. Each required lookup fails at bind time
 * if the id is missing or the view has the wrong type, and the quoted description names the field
 * or method in that error. All four bottom-bar views send their clicks to the fragment's single
 * onClick, which dispatches on the view id.
 */
package cn.solsarex.android.business.duomaishengxian.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.solsarex.android.business.duomaishengxian.R;

import com.baoyz.widget.PullRefreshLayout;

public class OrderInnerFragment_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; null means the binding has already been released.
     */
    private OrderInnerFragment target;

    /**
     * The clicked views are kept so unbind can remove their listeners.
     */
    private View view2131231508;
    private View view2131231422;
    private View view2131231433;
    private View view2131231565;

    @UiThread
    public OrderInnerFragment_ViewBinding(final OrderInnerFragment target, View source) {
        this.target = target;

        View view;
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'mRefreshLayout'", PullRefreshLayout.class);
        target.mRv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRv'", RecyclerView.class);
        target.mViewPublish = Utils.findRequiredView(source, R.id.view_pulish, "field 'mViewPublish'");
        target.mViewSelect = Utils.findRequiredView(source, R.id.view_select, "field 'mViewSelect'");
        target.mImgAllSelect = Utils.findRequiredViewAsType(source, R.id.img_all_select, "field 'mImgAllSelect'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.tv_publish, "method 'onClick'");
        view2131231508 = view;
        // DebouncingOnClickListener ignores rapid repeat clicks and forwards the rest to
        // target.onClick with the clicked view.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onClick'");
        view2131231422 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_confirm, "method 'onClick'");
        view2131231433 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.view_all_select, "method 'onClick'");
        view2131231565 = view;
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
        OrderInnerFragment target = this.target;
        // A second unbind throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields and listeners lets the views be released; the fragment must not use
        // these fields after unbind.
        target.mRefreshLayout = null;
        target.mRv = null;
        target.mViewPublish = null;
        target.mViewSelect = null;
        target.mImgAllSelect = null;


        view2131231508.setOnClickListener(null);
        view2131231508 = null;
        view2131231422.setOnClickListener(null);
        view2131231422 = null;
        view2131231433.setOnClickListener(null);
        view2131231433 = null;
        view2131231565.setOnClickListener(null);
        view2131231565 = null;
    }
}
