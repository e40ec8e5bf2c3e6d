/*
 * Binds RegistActivity's views and click handlers for ButterKnife. The constructor looks up each
 * required view by id, assigns it to the activity's field, and routes taps on four clickable views
 * to the activity's onClick through debouncing listeners. unbind undoes this by clearing the
 * fields and listeners, and it can succeed only once per binding. The four View fields keep the
 * clicked views so their listeners can be removed later.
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

public class RegistActivity_ViewBinding implements Unbinder {
  private RegistActivity target;

  /**
   * Holds the clicked views in declaration order: get-code, confirm, retry and back; they are used
   * only by unbind.
   */
  private View view7f080115;

  private View view7f0800c5;

  private View view7f080173;

  private View view7f0800f5;

  @UiThread
  public RegistActivity_ViewBinding(RegistActivity target) {
    // Uses the window's decor view as the root, so any id in the activity's content can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegistActivity_ViewBinding(final RegistActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing, and the description string names the field
    // in that error.
    target.mStatusView = Utils.findRequiredView(source, R.id.status_view, "field 'mStatusView'");
    target.mPhoneContainer = Utils.findRequiredView(source, R.id.ll_phone_container, "field 'mPhoneContainer'");
    target.mEtvPhone = Utils.findRequiredViewAsType(source, R.id.etv_account, "field 'mEtvPhone'", EditText.class);
    // A view that is both a field and a click target is looked up once, cast to its type, stored
    // for unbind, and given a listener.
    view = Utils.findRequiredView(source, R.id.tv_get_code, "field 'mTvGetCode' and method 'onClick'");
    target.mTvGetCode = Utils.castView(view, R.id.tv_get_code, "field 'mTvGetCode'", TextView.class);
    view7f080115 = view;
    // DebouncingOnClickListener ignores further clicks until its reset, posted to the main thread,
    // has run.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mCodeContainer = Utils.findRequiredView(source, R.id.ll_code_container, "field 'mCodeContainer'");
    target.mTvMobile = Utils.findRequiredViewAsType(source, R.id.tv_mobile, "field 'mTvMobile'", TextView.class);
    target.mEtvCode = Utils.findRequiredViewAsType(source, R.id.etv_code, "field 'mEtvCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_retry, "field 'mTvRetry' and method 'onClick'");
    target.mTvRetry = Utils.castView(view, R.id.tv_retry, "field 'mTvRetry'", TextView.class);
    view7f080173 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_confirm, "field 'mTvConfirm' and method 'onClick'");
    target.mTvConfirm = Utils.castView(view, R.id.tv_confirm, "field 'mTvConfirm'", TextView.class);
    view7f0800c5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mLlCode = Utils.findRequiredViewAsType(source, R.id.ll_code, "field 'mLlCode'", LinearLayout.class);
    target.mTvLogin = Utils.findRequiredViewAsType(source, R.id.tv_login, "field 'mTvLogin'", TextView.class);
    target.mTvBottom = Utils.findRequiredViewAsType(source, R.id.tv_bottom, "field 'mTvBottom'", TextView.class);
    // The back view has no field, only the click handler.
    view = Utils.findRequiredView(source, R.id.view_back, "method 'onClick'");
    view7f0800f5 = view;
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
    RegistActivity target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first marks this binding as used.
    this.target = null;

    target.mStatusView = null;
    target.mPhoneContainer = null;
    target.mEtvPhone = null;
    target.mTvGetCode = null;
    target.mCodeContainer = null;
    target.mTvMobile = null;
    target.mEtvCode = null;
    target.mTvRetry = null;
    target.mTvConfirm = null;
    target.mLlCode = null;
    target.mTvLogin = null;
    target.mTvBottom = null;

    // Removing the listeners means the views no longer hold the anonymous listeners that reference
    // the activity.
    view7f080115.setOnClickListener(null);
    view7f080115 = null;
    view7f080173.setOnClickListener(null);
    view7f080173 = null;
    view7f0800c5.setOnClickListener(null);
    view7f0800c5 = null;
    view7f0800f5.setOnClickListener(null);
    view7f0800f5 = null;
  }
}
