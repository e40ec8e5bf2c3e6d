/*
 * Connects LoginCodeActivity to its layout. The constructor looks up each required view by ID,
 * casts it and stores it in the activity's annotated fields. It also attaches a debounced click
 * listener to five views, each forwarding to the activity's onClick. References to those five
 * views are kept so that unbind can detach their listeners. The one-argument constructor searches
 * the window's decor view, so it must run after setContentView, and unbind clears the target and
 * every field.
 */
package cn.solsarex.android.business.duomaishengxian.ui.module;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.solsarex.android.business.duomaishengxian.R;

public class LoginCodeActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null marks the bindings as already released.
   */
  private LoginCodeActivity target;

  /**
   * This and the next four fields are kept only so that unbind can remove the listeners set on
   * these views.
   */
  private View view2131231459;

  private View view2131231433;

  private View view2131231566;

  private View view2131231509;

  private View view2131231513;

  @UiThread
  public LoginCodeActivity_ViewBinding(LoginCodeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginCodeActivity_ViewBinding(final LoginCodeActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the ID is not found under source, and the string names the field
    // in that error.
    target.mEtvPhone = Utils.findRequiredViewAsType(source, R.id.etv_account, "field 'mEtvPhone'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_get_code, "field 'mTvGetCode' and method 'onClick'");
    target.mTvGetCode = Utils.castView(view, R.id.tv_get_code, "field 'mTvGetCode'", TextView.class);
    view2131231459 = view;
    // DebouncingOnClickListener drops rapid repeated clicks, so a double tap does not send the
    // same request twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mPhoneContainer = Utils.findRequiredView(source, R.id.ll_phone_container, "field 'mPhoneContainer'");
    target.mCodeContainer = Utils.findRequiredView(source, R.id.ll_code_container, "field 'mCodeContainer'");
    target.mLlCode = Utils.findRequiredViewAsType(source, R.id.ll_code, "field 'mLlCode'", LinearLayout.class);
    target.mEtvCode = Utils.findRequiredViewAsType(source, R.id.etv_code, "field 'mEtvCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_confirm, "field 'mTvConfirm' and method 'onClick'");
    target.mTvConfirm = Utils.castView(view, R.id.tv_confirm, "field 'mTvConfirm'", TextView.class);
    view2131231433 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mTvMobile = Utils.findRequiredViewAsType(source, R.id.tv_mobile, "field 'mTvMobile'", TextView.class);
    target.mStatusView = Utils.findRequiredView(source, R.id.status_view, "field 'mStatusView'");
    target.mTvRetry = Utils.findRequiredViewAsType(source, R.id.tv_retry, "field 'mTvRetry'", TextView.class);
    target.mTvBottom = Utils.findRequiredViewAsType(source, R.id.tv_bottom, "field 'mTvBottom'", TextView.class);
    // This view and the next two have no field; only their clicks are bound.
    view = Utils.findRequiredView(source, R.id.view_back, "method 'onClick'");
    view2131231566 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_pwd_login, "method 'onClick'");
    view2131231509 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_regist, "method 'onClick'");
    view2131231513 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginCodeActivity target = this.target;
    // A second call throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtvPhone = null;
    target.mTvGetCode = null;
    target.mPhoneContainer = null;
    target.mCodeContainer = null;
    target.mLlCode = null;
    target.mEtvCode = null;
    target.mTvConfirm = null;
    target.mTvMobile = null;
    target.mStatusView = null;
    target.mTvRetry = null;
    target.mTvBottom = null;

    // Removing the listeners drops their references to the target activity.
    view2131231459.setOnClickListener(null);
    view2131231459 = null;
    view2131231433.setOnClickListener(null);
    view2131231433 = null;
    view2131231566.setOnClickListener(null);
    view2131231566 = null;
    view2131231509.setOnClickListener(null);
    view2131231509 = null;
    view2131231513.setOnClickListener(null);
    view2131231513 = null;
  }
}
