/*
 * Connects MeFragment to its layout. The constructor finds each view by id, casts it to the
 * field's type and assigns it to the fragment. It also attaches click listeners that forward to
 * MeFragment.onClick for the avatar, verify, safe and setting views. Those four clickable views
 * are kept in the view fields so that unbind can detach their listeners and drop every reference,
 * after which the binding cannot be used again.
 */
package cn.solsarex.android.business.duomaishengxian.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.solsarex.android.business.duomaishengxian.R;

import com.baoyz.widget.PullRefreshLayout;

public class MeFragment_ViewBinding implements Unbinder {
    /**
     * The fragment being bound. unbind sets it to null, which marks the binding as cleared.
     */
    private MeFragment target;

    private View view2131231310;
    private View view2131231560;
    private View view2131230929;
    private View view2131231339;

    @UiThread
    public MeFragment_ViewBinding(final MeFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws an exception naming the field and method when the id is absent
        // from the layout, so a missing id shows up at bind time rather than as a null field
        // later.
        view = Utils.findRequiredView(source, R.id.img_avatar, "field 'mImgAvatar' and method 'onClick'");
        target.mImgAvatar = Utils.castView(view, R.id.img_avatar, "field 'mImgAvatar'", ImageView.class);
        view2131230929 = view;
        // DebouncingOnClickListener drops repeat clicks that arrive in quick succession, so a
        // double tap starts only one activity.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mTvShopname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'mTvShopname'", TextView.class);
        view = Utils.findRequiredView(source, R.id.verify, "field 'mViewVerify' and method 'onClick'");
        target.mViewVerify = view;
        view2131231560 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mImgVerifyed = Utils.findRequiredViewAsType(source, R.id.img_verifyed, "field 'mImgVerifyed'", ImageView.class);
        target.mTvLevel = Utils.findRequiredViewAsType(source, R.id.tv_level, "field 'mTvLevel'", TextView.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", PullRefreshLayout.class);
        view = Utils.findRequiredView(source, R.id.safe, "method 'onClick'");
        view2131231310 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.setting, "method 'onClick'");
        view2131231339 = view;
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
        MeFragment target = this.target;
        // A second unbind call throws rather than silently succeeding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mImgAvatar = null;
        target.mTvShopname = null;
        target.mViewVerify = null;
        target.mImgVerifyed = null;
        target.mTvLevel = null;
        target.mRefreshLayout = null;

        // Detaching the listeners drops their hold on the fragment, so the views no longer call
        // into it after unbind.
        this.view2131230929.setOnClickListener(null);
        this.view2131230929 = null;
        this.view2131231560.setOnClickListener(null);
        this.view2131231560 = null;
        this.view2131231310.setOnClickListener(null);
        this.view2131231310 = null;
        this.view2131231339.setOnClickListener(null);
        this.view2131231339 = null;

    }
}
