/*
 * Connects SupplySelectGoodsActivity to its layout. It looks up the status view and both
 * RecyclerViews by id and stores them in the activity's fields, and it sends confirm-button clicks
 * to the activity's onClick through a debouncing listener. unbind undoes all of this and may run
 * only once.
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

public class SupplySelectGoodsActivity_ViewBinding implements Unbinder {
    private SupplySelectGoodsActivity target;

    /**
     * Holds the confirm button so unbind can remove its listener.
     */
    private View view2131231433;

    @UiThread
    public SupplySelectGoodsActivity_ViewBinding(SupplySelectGoodsActivity target) {
        // Uses the window's decor view as the root for every id lookup.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SupplySelectGoodsActivity_ViewBinding(final SupplySelectGoodsActivity target,
            View source) {
        this.target = target;

        View view;
        target.mStatusView = Utils.findRequiredView(source, R.id.status_view, "field 'mStatusView'");
        target.mRvLeft = Utils.findRequiredViewAsType(source, R.id.rv_left, "field 'mRvLeft'", RecyclerView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.tv_confirm, "method 'onClick'");
        view2131231433 = view;
        // The anonymous listener holds the activity through the final target parameter.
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
        SupplySelectGoodsActivity target = this.target;
        // A second unbind call throws, because the first call already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mStatusView = null;
        target.mRvLeft = null;
        target.mRecyclerView = null;

        // Removing the listener drops the button's reference to the activity.
        view2131231433.setOnClickListener(null);
        view2131231433 = null;
    }
}
