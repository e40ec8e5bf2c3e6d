/*
 * Binds UserInfoActivity's four view fields and routes clicks on img_avatar and ll_shopname to
 * target.onClick. The click listeners are ButterKnife's DebouncingOnClickListener, which drops a
 * repeat click arriving right after another. The two clicked views are kept in fields so that
 * unbind can remove their listeners. unbind nulls the target's fields and the stored target, so a
 * second call throws IllegalStateException.
 */
package cn.solsarex.android.business.duomaishengxian.ui.module;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.solsarex.android.business.duomaishengxian.R;

public class UserInfoActivity_ViewBinding implements Unbinder {
    private UserInfoActivity target;

    private View imgAvatarView;
    private View llShopnameView;

    @UiThread
    public UserInfoActivity_ViewBinding(UserInfoActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public UserInfoActivity_ViewBinding(final UserInfoActivity target, View source) {
        this.target = target;

        View view;
        // The avatar view is looked up once and serves both as the mImgAvatar field, cast to
        // ImageView, and as the click source.
        view = Utils.findRequiredView(source, R.id.img_avatar, "field 'mImgAvatar' and method 'onClick'");
        target.mImgAvatar = Utils.castView(view, R.id.img_avatar, "field 'mImgAvatar'", ImageView.class);
        imgAvatarView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mTvShopname = Utils.findRequiredViewAsType(source, R.id.tv_shopname, "field 'mTvShopname'", TextView.class);
        target.mTvNo = Utils.findRequiredViewAsType(source, R.id.tv_no, "field 'mTvNo'", TextView.class);
        target.mTvMobile = Utils.findRequiredViewAsType(source, R.id.tv_mobile, "field 'mTvMobile'", TextView.class);
        // ll_shopname gets no field on the target, only the click route to onClick.
        view = Utils.findRequiredView(source, R.id.ll_shopname, "method 'onClick'");
        llShopnameView = view;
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
        UserInfoActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mImgAvatar = null;
        target.mTvShopname = null;
        target.mTvNo = null;
        target.mTvMobile = null;

        // Clearing the listeners drops their references to the target activity, and the views are
        // then released.
        imgAvatarView.setOnClickListener(null);
        imgAvatarView = null;
        llShopnameView.setOnClickListener(null);
        llShopnameView = null;
    }
}
