/*
 * Connects OrderFragment to its layout by finding each annotated view by id, casting it where the
 * field has a narrower type, and assigning it. unbind clears those fields and the target, after
 * which a second unbind throws.
 */
package cn.solsarex.android.business.duomaishengxian.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.solsarex.android.business.duomaishengxian.R;

public class OrderFragment_ViewBinding implements Unbinder {
    private OrderFragment target;

    @UiThread
    public OrderFragment_ViewBinding(OrderFragment target, View source) {
        this.target = target;

        // Any id missing from the layout fails here with an exception naming the field, instead of
        // leaving the field null.
        target.mStatusView = Utils.findRequiredView(source, R.id.status, "field 'mStatusView'");
        target.mTl = Utils.findRequiredViewAsType(source, R.id.tl, "field 'mTl'", TabLayout.class);
        target.mVp = Utils.findRequiredViewAsType(source, R.id.vp, "field 'mVp'", ViewPager.class);
        target.mViewTab = Utils.findRequiredView(source, R.id.view_tab, "field 'mViewTab'");
        target.mImgArrow = Utils.findRequiredViewAsType(source, R.id.img_tab_arrow, "field 'mImgArrow'", ImageView.class);
        target.mMaskView = Utils.findRequiredView(source, R.id.view_mask, "field 'mMaskView'");
        target.mViewSearch = Utils.findRequiredView(source, R.id.search, "field 'mViewSearch'");
    }

    @Override
    @CallSuper
    public void unbind() {
        OrderFragment target = this.target;
        // Clearing target first marks the binding as used, so only the first unbind call reaches
        // the field resets below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mStatusView = null;
        target.mTl = null;
        target.mVp = null;
        target.mViewTab = null;
        target.mImgArrow = null;
        target.mMaskView = null;
        target.mViewSearch = null;

    }
}
