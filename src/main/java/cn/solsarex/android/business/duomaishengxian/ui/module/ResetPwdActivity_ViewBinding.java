/*
 * Connects ResetPwdActivity's view fields and its onClick method to the views of its layout, and
 * later releases them. The constructor finds each view by id under a root view, casting it where
 * the field has a specific type, and routes clicks on six views to target.onClick through
 * DebouncingOnClickListener. References to those six clickable views are kept here so unbind can
 * clear their listeners. unbind also sets the activity's bound fields to null and throws if called
 * a second time.
 */
package cn.solsarex.android.business.duomaishengxian.ui.module;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.solsarex.android.business.duomaishengxian.R;

public class ResetPwdActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind and then used to detect a second call.
   */
  private ResetPwdActivity target;

  /**
   * Clickable views are kept so unbind can remove their listeners; view_back and tv_reset_pic_code
   * have no activity field, so these fields are the only references to them.
   */
  private View viewGetCode;

  private View viewPicCodeConfirm;

  private View viewRetry;

  private View viewReset;

  private View viewBack;

  private View viewResetPicCode;

  @UiThread
  public ResetPwdActivity_ViewBinding(ResetPwdActivity target) {
    // Searches the window's decor view, which holds the layout set by setContentView, so this form
    // must run after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ResetPwdActivity_ViewBinding(final ResetPwdActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if no view has this id; the quoted text names the field in that
    // error.
    target.mStatusView = Utils.findRequiredView(source, R.id.view_status, "field 'mStatusView'");
    target.mPhoneContainer = Utils.findRequiredView(source, R.id.ll_phone_container, "field 'mPhoneContainer'");
    target.mEtvPhone = Utils.findRequiredViewAsType(source, R.id.etv_account, "field 'mEtvPhone'", EditText.class);
    // A single lookup serves both the mTvGetCode field and its click listener.
    view = Utils.findRequiredView(source, R.id.tv_get_code, "field 'mTvGetCode' and method 'onClick'");
    target.mTvGetCode = Utils.castView(view, R.id.tv_get_code, "field 'mTvGetCode'", TextView.class);
    viewGetCode = view;
    // The debouncing listener ignores a second click that arrives before the first has been
    // handled, so a double tap does not call onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mPicCodeContainer = Utils.findRequiredView(source, R.id.ll_pic_code_container, "field 'mPicCodeContainer'");
    target.mImgCode = Utils.findRequiredViewAsType(source, R.id.img_code, "field 'mImgCode'", ImageView.class);
    target.mEtvPicCode = Utils.findRequiredViewAsType(source, R.id.etv_pic_code, "field 'mEtvPicCode'", EditText.class);
    target.mLlPicCode = Utils.findRequiredViewAsType(source, R.id.ll_pic_code, "field 'mLlPicCode'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_get_pic_code_confirm, "field 'mTvPicCodeConfirm' and method 'onClick'");
    target.mTvPicCodeConfirm = Utils.castView(view, R.id.tv_get_pic_code_confirm, "field 'mTvPicCodeConfirm'", TextView.class);
    viewPicCodeConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mPwdContainer = Utils.findRequiredView(source, R.id.ll_pwd_container, "field 'mPwdContainer'");
    target.mTvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'mTvPhone'", TextView.class);
    target.mViewCode = Utils.findRequiredView(source, R.id.view_code, "field 'mViewCode'");
    target.mEtvCode = Utils.findRequiredViewAsType(source, R.id.etv_code, "field 'mEtvCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_retry, "field 'mTvRetry' and method 'onClick'");
    target.mTvRetry = Utils.castView(view, R.id.tv_retry, "field 'mTvRetry'", TextView.class);
    viewRetry = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mEtvPwd = Utils.findRequiredViewAsType(source, R.id.etv_pwd, "field 'mEtvPwd'", EditText.class);
    target.mEtvPwdConfirm = Utils.findRequiredViewAsType(source, R.id.etv_pwd_confirm, "field 'mEtvPwdConfirm'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_reset, "field 'mTvReset' and method 'onClick'");
    target.mTvReset = Utils.castView(view, R.id.tv_reset, "field 'mTvReset'", TextView.class);
    viewReset = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Bound only for clicks; the activity has no field for this view.
    view = Utils.findRequiredView(source, R.id.view_back, "method 'onClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_reset_pic_code, "method 'onClick'");
    viewResetPicCode = view;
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
    ResetPwdActivity target = this.target;
    // A second unbind throws instead of failing on listeners that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the activity's view fields so they no longer refer to the layout after unbinding.
    target.mStatusView = null;
    target.mPhoneContainer = null;
    target.mEtvPhone = null;
    target.mTvGetCode = null;
    target.mPicCodeContainer = null;
    target.mImgCode = null;
    target.mEtvPicCode = null;
    target.mLlPicCode = null;
    target.mTvPicCodeConfirm = null;
    target.mPwdContainer = null;
    target.mTvPhone = null;
    target.mViewCode = null;
    target.mEtvCode = null;
    target.mTvRetry = null;
    target.mEtvPwd = null;
    target.mEtvPwdConfirm = null;
    target.mTvReset = null;

    // Removes each listener, because each one refers to target and would keep the activity
    // reachable from its view.
    viewGetCode.setOnClickListener(null);
    viewGetCode = null;
    viewPicCodeConfirm.setOnClickListener(null);
    viewPicCodeConfirm = null;
    viewRetry.setOnClickListener(null);
    viewRetry = null;
    viewReset.setOnClickListener(null);
    viewReset = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewResetPicCode.setOnClickListener(null);
    viewResetPicCode = null;
  }
}
