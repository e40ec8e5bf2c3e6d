/*
 * Connects LoginPwdActivity's annotated fields to the views in its layout and sends clicks on six
 * of them to the activity's onClick. The constructor looks up each view by id under a root view
 * and stores it in the activity's field. Clickable views are also kept in a bound* field here.
 * unbind nulls the activity's fields and then uses those kept views to detach the listeners. A
 * binding is cleared once; a second unbind throws.
 */
package cn.solsarex.android.business.duomaishengxian.ui.module;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.solsarex.android.business.duomaishengxian.R;

public class LoginPwdActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; null afterwards marks the binding as cleared.
     */
    private LoginPwdActivity target;
    private View boundBackView;            // 标记点，最后用来解绑
    /**
     * The remaining bound* fields hold the clickable views so unbind can still reach them after
     * the activity's own fields have been set to null.
     */
    private View boundCodeLoginView;
    private View boundLoginView;
    private View boundRegistView;
    private View boundFindPwdView;
    private View boundImgPwdView;

    /**
     * Uses the window's decor view as root, so every id is searched across the whole activity
     * window.
     */
    @UiThread
    public LoginPwdActivity_ViewBinding(LoginPwdActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each findRequiredView call throws, naming the field from its description string, when the id
     * is absent, so the layout must contain every id bound here. Each click listener is a
     * DebouncingOnClickListener that forwards to target.onClick and filters rapid repeated clicks.
     */
    @UiThread
    public LoginPwdActivity_ViewBinding(final LoginPwdActivity target, View source) {
        this.target = target;
        View view;
        view = Utils.findRequiredView(source, R.id.view_back, "field 'mBackView' and method 'onClick'");
        target.mBackView = view;
        boundBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_code_login, "field 'mCodeLoginView' and method 'onClick'");
        target.mCodeLoginView = view;
        boundCodeLoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mEtvAccount = Utils.findRequiredViewAsType(source, R.id.etv_account, "field 'mEtvAccount'", EditText.class);
        target.mEtvPwd = Utils.findRequiredViewAsType(source, R.id.etv_pwd, "field 'mEtvPwd'", EditText.class);
        view = Utils.findRequiredView(source, R.id.tv_login, "field 'mTvLogin' and method 'onClick'");
        // tv_login and img_password are found once as plain views and then cast, so the same
        // instance fills the typed field and receives the listener.
        target.mTvLogin = Utils.castView(view, R.id.tv_login, "field 'mTvLogin'", TextView.class);
        boundLoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_regist, "field 'mTvRegist' and method 'onClick'");
        target.mTvRegist = view;
        boundRegistView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_find_pwd, "field 'mTvFindPwd' and method 'onClick'");
        target.mTvFindPwd = view;
        boundFindPwdView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mStatusView = Utils.findRequiredView(source, R.id.view_status, "field 'mStatusView'");
        view = Utils.findRequiredView(source, R.id.img_password, "field 'mImgPwd' and method 'onClick'");
        target.mImgPwd = Utils.castView(view, R.id.img_password, "field 'mImgPwd'", ImageView.class);
        boundImgPwdView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mTvBottom = Utils.findRequiredViewAsType(source, R.id.tv_bottom, "field 'mTvBottom'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        // target is read and cleared first, so a second call sees null and throws instead of
        // clearing again.
        LoginPwdActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBackView = null;
        target.mCodeLoginView = null;
        target.mEtvAccount = null;
        target.mEtvPwd = null;
        target.mTvLogin = null;
        target.mTvRegist = null;
        target.mTvFindPwd = null;
        target.mStatusView = null;
        target.mImgPwd = null;
        target.mTvBottom = null;

        // Listeners are removed through the kept views because the activity's fields were already
        // nulled above.
        boundBackView.setOnClickListener(null);
        boundBackView = null;
        boundCodeLoginView.setOnClickListener(null);
        boundCodeLoginView = null;
        boundLoginView.setOnClickListener(null);
        boundLoginView = null;
        boundRegistView.setOnClickListener(null);
        boundRegistView = null;
        boundFindPwdView.setOnClickListener(null);
        boundFindPwdView = null;
        boundImgPwdView.setOnClickListener(null);
        boundImgPwdView = null;
    }
}
