/*
 * Binds SupplySelectCitysActivity's status view and both RecyclerViews to views looked up by id,
 * and wires the confirm view's clicks to the activity's onClick through ButterKnife's
 * DebouncingOnClickListener, which ignores rapid repeat clicks. The one-argument constructor uses
 * the window's decor view as the source. unbind nulls the fields, detaches the click listener, and
 * throws if called a second time.
 */
package cn.solsarex.android.business.duomaishengxian.ui.module;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.solsarex.android.business.duomaishengxian.R;

public class SupplySelectCitysActivity_ViewBinding implements Unbinder {
  private SupplySelectCitysActivity target;

  /**
   * Keeps the confirm view so unbind can remove the click listener it was given.
   */
  private View view2131231433;

  @UiThread
  public SupplySelectCitysActivity_ViewBinding(SupplySelectCitysActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SupplySelectCitysActivity_ViewBinding(final SupplySelectCitysActivity target,
      View source) {
    this.target = target;

    View view;
    target.mStatusView = Utils.findRequiredView(source, R.id.status_view, "field 'mStatusView'");
    target.mRvLeft = Utils.findRequiredViewAsType(source, R.id.rv_left, "field 'mRvLeft'", RecyclerView.class);
    target.mRvRight = Utils.findRequiredViewAsType(source, R.id.rv_right, "field 'mRvRight'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_confirm, "method 'onClick'");
    view2131231433 = view;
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
    SupplySelectCitysActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStatusView = null;
    target.mRvLeft = null;
    target.mRvRight = null;

    // Removing the listener stops it from calling onClick on an activity whose bindings have been
    // cleared.
    view2131231433.setOnClickListener(null);
    view2131231433 = null;
  }
}
