/*
 * Binds CommentInfoActivity's status-bar spacer and RecyclerView from a root view into the
 * activity's fields, and unbind clears them. No click listeners are set, so unbind only has to
 * null the fields.
 */
package cn.solsarex.android.business.duomaishengxian.ui.module;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.solsarex.android.business.duomaishengxian.R;

public class CommentInfoActivity_ViewBinding implements Unbinder {
  private CommentInfoActivity target;

  @UiThread
  public CommentInfoActivity_ViewBinding(CommentInfoActivity target) {
    // The decor view is the root, so any view in the activity's window can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CommentInfoActivity_ViewBinding(CommentInfoActivity target, View source) {
    this.target = target;

    target.mStatusView = Utils.findRequiredView(source, R.id.status_view, "field 'mStatusView'");
    // Fails at bind time if the id is missing, rather than leaving mRv null.
    target.mRv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentInfoActivity target = this.target;
    // Unbinding twice throws here, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStatusView = null;
    target.mRv = null;
  }
}
