/*
 * Binds SellerActivity's two tab icons and two tab labels by id and wires both tab rows to the
 * activity's onClick; unbind undoes all of it. The two clickable rows are kept in view2131231007
 * and view2131231010 so unbind can take their listeners off again.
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

public class SellerActivity_ViewBinding implements Unbinder {
  private SellerActivity target;

  private View view2131231007;

  private View view2131231010;

  @UiThread
  public SellerActivity_ViewBinding(SellerActivity target) {
    // The root is the window's decor view, so this must run after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SellerActivity_ViewBinding(final SellerActivity target, View source) {
    this.target = target;

    View view;
    target.mImgStaff = Utils.findRequiredViewAsType(source, R.id.img_staff, "field 'mImgStaff'", ImageView.class);
    target.mTvStaff = Utils.findRequiredViewAsType(source, R.id.tv_staff, "field 'mTvStaff'", TextView.class);
    target.mImgVerify = Utils.findRequiredViewAsType(source, R.id.img_verify, "field 'mImgVerify'", ImageView.class);
    target.mTvVerify = Utils.findRequiredViewAsType(source, R.id.tv_verify, "field 'mTvVerify'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_staff, "method 'onClick'");
    view2131231007 = view;
    // DebouncingOnClickListener drops a click that comes right after another one, so a quick
    // double tap does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_verify, "method 'onClick'");
    view2131231010 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SellerActivity target = this.target;
    // Nulling target first makes any second unbind throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImgStaff = null;
    target.mTvStaff = null;
    target.mImgVerify = null;
    target.mTvVerify = null;

    // Removing the listeners stops later taps from reaching the activity once it is unbound.
    view2131231007.setOnClickListener(null);
    view2131231007 = null;
    view2131231010.setOnClickListener(null);
    view2131231010 = null;
  }
}
