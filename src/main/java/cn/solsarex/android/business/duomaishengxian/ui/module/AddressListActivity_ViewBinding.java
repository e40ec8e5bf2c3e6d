/*
 * Wires an AddressListActivity to its views. The constructor looks up the status view, the swipe
 * list and the add button under a root view, stores the first two in the activity's fields, and
 * routes add-button clicks to target.onClick. unbind undoes all of this once.
 */
package cn.solsarex.android.business.duomaishengxian.ui.module;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.solsarex.android.business.duomaishengxian.R;

import com.baoyz.swipemenulistview.SwipeMenuListView;

public class AddressListActivity_ViewBinding implements Unbinder {
  private AddressListActivity target;

  /**
   * Kept only so unbind can detach the click listener from the add button.
   */
  private View mTvAdd;

  @UiThread
  public AddressListActivity_ViewBinding(AddressListActivity target) {
    // Uses the window's decor view as the root, so the lookups cover the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddressListActivity_ViewBinding(final AddressListActivity target, View source) {
    this.target = target;

    View view;
    target.mStatusView = Utils.findRequiredView(source, R.id.status_view, "field 'mStatusView'");
    target.mListView = Utils.findRequiredViewAsType(source, R.id.swipe_list, "field 'mListView'", SwipeMenuListView.class);
    view = Utils.findRequiredView(source, R.id.tv_add, "method 'onClick'");
    mTvAdd = view;
    // The debouncing listener drops rapid repeated taps before they reach onClick.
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
    AddressListActivity target = this.target;
    // A second unbind call fails here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStatusView = null;
    target.mListView = null;

    mTvAdd.setOnClickListener(null);
    mTvAdd = null;
  }
}
