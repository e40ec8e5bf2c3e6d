/*
 * Connects UserCommentActivity's two ButterKnife fields, status_view and rv, to their views and
 * clears them again. The one-argument constructor searches the window's decor view, and each
 * lookup fails if its view is missing. unbind nulls both fields and the stored target, so calling
 * it a second time throws IllegalStateException.
 */
package cn.solsarex.android.business.duomaishengxian.ui.module;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.solsarex.android.business.duomaishengxian.R;

public class UserCommentActivity_ViewBinding implements Unbinder {
    private UserCommentActivity target;

    @UiThread
    public UserCommentActivity_ViewBinding(UserCommentActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public UserCommentActivity_ViewBinding(UserCommentActivity target, View source) {
        this.target = target;

        target.mStatusView = Utils.findRequiredView(source, R.id.status_view, "field 'mStatusView'");
        target.mRv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRv'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        UserCommentActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mStatusView = null;
        target.mRv = null;
    }
}
