/*
 * Looks up the nine views StaffDetailActivity declares, a plain status view, a title, two text
 * views and five switches, under a root view and writes them into its fields; unbind sets each
 * back to null.
 */
package cn.solsarex.android.business.duomaishengxian.ui.module;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.solsarex.android.business.duomaishengxian.R;
import cn.solsarex.android.business.duomaishengxian.ui.view.TitleView;

public class StaffDetailActivity_ViewBinding implements Unbinder {
  private StaffDetailActivity target;

  @UiThread
  public StaffDetailActivity_ViewBinding(StaffDetailActivity target) {
    // With the decor view as root, the lookups only succeed after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StaffDetailActivity_ViewBinding(StaffDetailActivity target, View source) {
    this.target = target;

    // status_view is fetched as a plain View, so no type is checked for it, unlike the typed
    // lookups below.
    target.mStatusView = Utils.findRequiredView(source, R.id.status_view, "field 'mStatusView'");
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'mTitleView'", TitleView.class);
    // Each lookup fails, with the quoted field name in its message, if the layout lacks that id or
    // the view has another type.
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mTvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'mTvPhone'", TextView.class);
    target.mSwEnroll = Utils.findRequiredViewAsType(source, R.id.switch_enroll, "field 'mSwEnroll'", Switch.class);
    target.mSwIncome = Utils.findRequiredViewAsType(source, R.id.switch_income, "field 'mSwIncome'", Switch.class);
    target.mSwData = Utils.findRequiredViewAsType(source, R.id.switch_data, "field 'mSwData'", Switch.class);
    target.mSwAddress = Utils.findRequiredViewAsType(source, R.id.switch_address, "field 'mSwAddress'", Switch.class);
    target.mSwAuthControll = Utils.findRequiredViewAsType(source, R.id.switch_auth_controll, "field 'mSwAuthControll'", Switch.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StaffDetailActivity target = this.target;
    // Unbinding twice throws, since target is cleared before the fields are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStatusView = null;
    target.mTitleView = null;
    target.mTvName = null;
    target.mTvPhone = null;
    target.mSwEnroll = null;
    target.mSwIncome = null;
    target.mSwData = null;
    target.mSwAddress = null;
    target.mSwAuthControll = null;
  }
}
