/*
 * Binds seventeen views of RefundDetailActivity's layout to that activity's fields through
 * ButterKnife's Unbinder contract, and clears them again in unbind(). No click listeners are set
 * here; the activity attaches the confirm click itself. As a result, unbind() only sets the fields
 * to null.
 */
package cn.solsarex.android.business.duomaishengxian.ui.module;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.solsarex.android.business.duomaishengxian.R;

public class RefundDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind() and used as the already-cleared marker.
   */
  private RefundDetailActivity target;

  @UiThread
  public RefundDetailActivity_ViewBinding(RefundDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RefundDetailActivity_ViewBinding(RefundDetailActivity target, View source) {
    this.target = target;

    target.mStatusView = Utils.findRequiredView(source, R.id.status_bar, "field 'mStatusView'");
    target.mTvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'mTvStatus'", TextView.class);
    target.mTvStatusDesc = Utils.findRequiredViewAsType(source, R.id.tv_status_desc, "field 'mTvStatusDesc'", TextView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mTvNumber = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'mTvNumber'", TextView.class);
    target.mTvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'mTvPrice'", TextView.class);
    target.mTvReason = Utils.findRequiredViewAsType(source, R.id.tv_reason, "field 'mTvReason'", TextView.class);
    target.mTvRefundMoney = Utils.findRequiredViewAsType(source, R.id.tv_refund_money, "field 'mTvRefundMoney'", TextView.class);
    target.mTvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'mTvDesc'", TextView.class);
    target.mTvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'mTvDate'", TextView.class);
    target.mRvImg = Utils.findRequiredViewAsType(source, R.id.rv_imgs, "field 'mRvImg'", RecyclerView.class);
    // Bound as plain Views because the activity only sets their visibility and click listener.
    target.mViewConfirm = Utils.findRequiredView(source, R.id.tv_confirm, "field 'mViewConfirm'");
    target.mBottomView = Utils.findRequiredView(source, R.id.view_bottom, "field 'mBottomView'");
    target.mTotalView = Utils.findRequiredView(source, R.id.view_total, "field 'mTotalView'");
    target.mTvTotalMoney = Utils.findRequiredViewAsType(source, R.id.tv_total_money, "field 'mTvTotalMoney'", TextView.class);
    target.mTvDesc1 = Utils.findRequiredViewAsType(source, R.id.tv_desc1, "field 'mTvDesc1'", TextView.class);
    target.mTvDesc2 = Utils.findRequiredViewAsType(source, R.id.tv_desc2, "field 'mTvDesc2'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RefundDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStatusView = null;
    target.mTvStatus = null;
    target.mTvStatusDesc = null;
    target.mTvName = null;
    target.mTvNumber = null;
    target.mTvPrice = null;
    target.mTvReason = null;
    target.mTvRefundMoney = null;
    target.mTvDesc = null;
    target.mTvDate = null;
    target.mRvImg = null;
    target.mViewConfirm = null;
    target.mBottomView = null;
    target.mTotalView = null;
    target.mTvTotalMoney = null;
    target.mTvDesc1 = null;
    target.mTvDesc2 = null;
  }
}
