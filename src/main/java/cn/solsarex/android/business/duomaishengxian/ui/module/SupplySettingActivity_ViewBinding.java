/*
 * Connects SupplySettingActivity to its layout. It finds the status view, both mode buttons, the
 * goods section and the two flow layouts by id and stores them in the activity's fields. Clicks on
 * the mode buttons, the city and goods rows and the save button all go to the activity's single
 * onClick, which decides by view id. Each click goes through a debouncing listener, and each
 * clicked view is kept in a field so unbind can detach it later. unbind clears both the fields and
 * the listeners, and it may run only once.
 */
package cn.solsarex.android.business.duomaishengxian.ui.module;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.solsarex.android.business.duomaishengxian.R;
import cn.solsarex.android.business.duomaishengxian.ui.view.FlowGroupView;

public class SupplySettingActivity_ViewBinding implements Unbinder {
    private SupplySettingActivity target;

    /**
     * There is one field per clickable view, held only so unbind can reach it.
     */
    private View view2131231424;
    private View view2131231425;
    private View view2131230825;
    private View view2131230908;
    private View view2131231517;

    @UiThread
    public SupplySettingActivity_ViewBinding(SupplySettingActivity target) {
        // Uses the window's decor view as the root for every id lookup.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SupplySettingActivity_ViewBinding(final SupplySettingActivity target, View source) {
        this.target = target;

        View view;
        target.mStatusView = Utils.findRequiredView(source, R.id.status_view, "field 'mStatusView'");
        // The mode buttons are both fields and click sources, so one lookup is cast to TextView
        // and also gets a listener.
        view = Utils.findRequiredView(source, R.id.tv_cate1, "field 'mTvCate1' and method 'onClick'");
        target.mTvCate1 = Utils.castView(view, R.id.tv_cate1, "field 'mTvCate1'", TextView.class);
        view2131231424 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_cate2, "field 'mTvCate2' and method 'onClick'");
        target.mTvCate2 = Utils.castView(view, R.id.tv_cate2, "field 'mTvCate2'", TextView.class);
        view2131231425 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The goods section and the flow layouts are only stored in fields. They get no listener.
        target.mViewGoods = Utils.findRequiredView(source, R.id.view_goods, "field 'mViewGoods'");
        target.mFgGoods = Utils.findRequiredViewAsType(source, R.id.fg_goods, "field 'mFgGoods'", FlowGroupView.class);
        target.mFgCitys = Utils.findRequiredViewAsType(source, R.id.fg_citys, "field 'mFgCitys'", FlowGroupView.class);
        // city, good and tv_save are looked up only for their clicks, and the activity keeps no
        // field for them.
        view = Utils.findRequiredView(source, R.id.city, "method 'onClick'");
        view2131230825 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.good, "method 'onClick'");
        view2131230908 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_save, "method 'onClick'");
        view2131231517 = view;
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
        SupplySettingActivity target = this.target;
        // A second unbind call throws, because the first call already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The activity's view fields are set to null, so calls on them after unbind would fail.
        target.mStatusView = null;
        target.mTvCate1 = null;
        target.mTvCate2 = null;
        target.mViewGoods = null;
        target.mFgGoods = null;
        target.mFgCitys = null;

        // Each anonymous listener holds the activity through the final target parameter, so
        // removing it drops the view's reference to the activity.
        view2131231424.setOnClickListener(null);
        view2131231424 = null;
        view2131231425.setOnClickListener(null);
        view2131231425 = null;
        view2131230825.setOnClickListener(null);
        view2131230825 = null;
        view2131230908.setOnClickListener(null);
        view2131230908 = null;
        view2131231517.setOnClickListener(null);
        view2131231517 = null;
    }
}
