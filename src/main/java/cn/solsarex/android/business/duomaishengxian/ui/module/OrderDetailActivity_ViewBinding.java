/*
 * Binds the views of OrderDetailActivity's layout to that activity's fields through ButterKnife's
 * Unbinder contract. It also sends clicks from ten of those views to the activity's single
 * onClick(View) method. The constructor finds each view by id under a source view. Some views only
 * go into fields. Others go into a field and also get a click listener. Four only get a listener,
 * and the view is kept in a private field here. unbind() undoes all of this once: it clears the
 * target's fields, removes each listener and drops the kept views, so the activity and its views
 * no longer refer to each other.
 */
package cn.solsarex.android.business.duomaishengxian.ui.module;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.solsarex.android.business.duomaishengxian.R;

/**
 * Holds the bound activity plus every view that received a click listener, because unbind() needs
 * those views to detach the listeners.
 */
public class OrderDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and set to null by unbind(), which treats null as the already-unbound
   * marker.
   */
  private OrderDetailActivity target;

  /**
   * Each view field keeps one view that got a click listener. The four views bound only for clicks
   * (view_service, tv_copy, view_buyer and view_good) are referenced nowhere else in this class.
   */
  private View view7f0801a8;

  private View view7f0801b8;

  private View view7f0801b7;

  private View view7f0801bb;

  private View view7f0801a7;

  private View view7f0801ab;

  private View view7f0801be;

  private View view7f0801ad;

  private View view7f0801aa;

  private View view7f0801a9;

  @UiThread
  public OrderDetailActivity_ViewBinding(OrderDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderDetailActivity_ViewBinding(final OrderDetailActivity target, View source) {
    this.target = target;

    // Reused holder for views that need both a field and a listener: each such view is looked up
    // once, cast into the field, kept, then given its listener.
    View view;
    target.mStatusView = Utils.findRequiredView(source, R.id.status_bar, "field 'mStatusView'");
    target.mTvState = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'mTvState'", TextView.class);
    target.mTvStateDesc = Utils.findRequiredViewAsType(source, R.id.tv_state_desc, "field 'mTvStateDesc'", TextView.class);
    // Uses findRequiredView and then castView, instead of findRequiredViewAsType, because the same
    // untyped view is also needed for the kept reference and the listener.
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'mTvCancel' and method 'onClick'");
    target.mTvCancel = Utils.castView(view, R.id.tv_cancel, "field 'mTvCancel'", TextView.class);
    view7f0801a8 = view;
    // DebouncingOnClickListener ignores clicks that arrive before its re-enable has been posted
    // back to the main thread, then calls doClick. Every listener forwards to the same
    // target.onClick, which receives the clicked view as its argument.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_delete, "field 'mTvDelete' and method 'onClick'");
    target.mTvDelete = Utils.castView(view, R.id.tv_delete, "field 'mTvDelete'", TextView.class);
    view7f0801b8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_logistic, "field 'mTvLogistic' and method 'onClick'");
    target.mTvLogistic = Utils.castView(view, R.id.tv_logistic, "field 'mTvLogistic'", TextView.class);
    view7f0801b7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mImgUser = Utils.findRequiredViewAsType(source, R.id.img_user, "field 'mImgUser'", ImageView.class);
    target.mTvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'mTvUserName'", TextView.class);
    target.mTvUserStar = Utils.findRequiredViewAsType(source, R.id.tv_user_star, "field 'mTvUserStar'", TextView.class);
    target.mTvPubCount = Utils.findRequiredViewAsType(source, R.id.tv_pub_count, "field 'mTvPubCount'", TextView.class);
    target.mTvGoodName = Utils.findRequiredViewAsType(source, R.id.tv_good_name, "field 'mTvGoodName'", TextView.class);
    target.mTvGoodNumber = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'mTvGoodNumber'", TextView.class);
    target.mTvGoodPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'mTvGoodPrice'", TextView.class);
    target.mTvConsigneeAddress = Utils.findRequiredViewAsType(source, R.id.tv_consignee_address, "field 'mTvConsigneeAddress'", TextView.class);
    target.mTvGoodTotalPrice = Utils.findRequiredViewAsType(source, R.id.tv_good_total_price, "field 'mTvGoodTotalPrice'", TextView.class);
    target.mTvServicePrice = Utils.findRequiredViewAsType(source, R.id.tv_service_price, "field 'mTvServicePrice'", TextView.class);
    target.mTvIncomePrice = Utils.findRequiredViewAsType(source, R.id.tv_income_price, "field 'mTvIncomePrice'", TextView.class);
    target.mTvOrderNumber = Utils.findRequiredViewAsType(source, R.id.tv_order_number, "field 'mTvOrderNumber'", TextView.class);
    target.mLlStep = Utils.findRequiredViewAsType(source, R.id.ll_step, "field 'mLlStep'", LinearLayout.class);
    target.mTvBestTime = Utils.findRequiredViewAsType(source, R.id.best_time, "field 'mTvBestTime'", TextView.class);
    // Bound as a plain View, with no type check, unlike the TextView fields around it.
    target.mViewBottom = Utils.findRequiredView(source, R.id.ll_bottom, "field 'mViewBottom'");
    view = Utils.findRequiredView(source, R.id.tv_send, "field 'mTvSend' and method 'onClick'");
    target.mTvSend = Utils.castView(view, R.id.tv_send, "field 'mTvSend'", TextView.class);
    view7f0801bb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_confirm_arrive, "field 'mTvConfirmArrive' and method 'onClick'");
    target.mTvConfirmArrive = Utils.castView(view, R.id.tv_confirm_arrive, "field 'mTvConfirmArrive'", TextView.class);
    view7f0801a7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_navigate, "field 'mTvNavigate' and method 'onClick'");
    target.mTvNavigate = Utils.castView(view, R.id.tv_navigate, "field 'mTvNavigate'", TextView.class);
    view7f0801be = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Bound for clicks only: there is no field for this view in the activity, so it is reached
    // only through the kept reference.
    view = Utils.findRequiredView(source, R.id.view_service, "method 'onClick'");
    view7f0801ad = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_copy, "method 'onClick'");
    view7f0801aa = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_buyer, "method 'onClick'");
    view7f0801a9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_good, "method 'onClick'");
    view7f0801ab = view;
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
    OrderDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any later call hits the check above even if a step below
    // throws.
    this.target = null;

    target.mStatusView = null;
    target.mTvState = null;
    target.mTvStateDesc = null;
    target.mTvCancel = null;
    target.mTvDelete = null;
    target.mTvLogistic = null;
    target.mImgUser = null;
    target.mTvUserName = null;
    target.mTvUserStar = null;
    target.mTvPubCount = null;
    target.mTvGoodName = null;
    target.mTvGoodNumber = null;
    target.mTvGoodPrice = null;
    target.mTvConsigneeAddress = null;
    target.mTvGoodTotalPrice = null;
    target.mTvServicePrice = null;
    target.mTvIncomePrice = null;
    target.mTvOrderNumber = null;
    target.mLlStep = null;
    target.mTvBestTime = null;
    target.mViewBottom = null;
    target.mTvSend = null;
    target.mTvConfirmArrive = null;
    target.mTvNavigate = null;

    // Each listener is removed before its view reference is dropped, so the views no longer hold
    // listeners that reach the activity.
    view7f0801a8.setOnClickListener(null);
    view7f0801a8 = null;
    view7f0801b8.setOnClickListener(null);
    view7f0801b8 = null;
    view7f0801b7.setOnClickListener(null);
    view7f0801b7 = null;
    view7f0801bb.setOnClickListener(null);
    view7f0801bb = null;
    view7f0801a7.setOnClickListener(null);
    view7f0801a7 = null;
    view7f0801be.setOnClickListener(null);
    view7f0801be = null;
    view7f0801ad.setOnClickListener(null);
    view7f0801ad = null;
    view7f0801aa.setOnClickListener(null);
    view7f0801aa = null;
    view7f0801a9.setOnClickListener(null);
    view7f0801a9 = null;
    view7f0801ab.setOnClickListener(null);
    view7f0801ab = null;
  }
}
