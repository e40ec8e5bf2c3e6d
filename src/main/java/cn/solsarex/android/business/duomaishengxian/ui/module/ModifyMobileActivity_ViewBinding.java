/*
 * Connects ModifyMobileActivity's six annotated fields to views in its layout and clears them
 * again in unbind. No click listeners are set here, so unbinding only nulls the fields.
 */
package cn.solsarex.android.business.duomaishengxian.ui.module;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.solsarex.android.business.duomaishengxian.R;

public class ModifyMobileActivity_ViewBinding implements Unbinder {
    private ModifyMobileActivity target;

    /**
     * Roots the lookup at the window's decor view, so ids are searched across the whole activity
     * window.
     */
    @UiThread
    public ModifyMobileActivity_ViewBinding(ModifyMobileActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ModifyMobileActivity_ViewBinding(ModifyMobileActivity target, View source) {
        // Every id is required: a missing one makes the lookup throw, naming the field. The typed
        // lookups also cast the view to the field's class.
        this.target = target;
        target.mStatusView = Utils.findRequiredView(source, R.id.view_status, "field 'mStatusView'");
        target.mOldContainer = Utils.findRequiredView(source, R.id.ll_old_container, "field 'mOldContainer'");
        target.mTvOldMobile = Utils.findRequiredViewAsType(source, R.id.tv_old_mobile, "field 'mTvOldMobile'", TextView.class);
        target.mEtvOldCode = Utils.findRequiredViewAsType(source, R.id.etv_old_code, "field 'mEtvOldCode'", EditText.class);
        target.mLlOldCode = Utils.findRequiredViewAsType(source, R.id.ll_old_code, "field 'mLlOldCode'", LinearLayout.class);
        target.mTvOldConfirm = Utils.findRequiredViewAsType(source, R.id.tv_old_confirm, "field 'mTvOldConfirm'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        // Clearing target before the fields means a second unbind finds null and throws rather
        // than clearing twice.
        ModifyMobileActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mStatusView = null;
        target.mOldContainer = null;
        target.mTvOldMobile = null;
        target.mEtvOldCode = null;
        target.mLlOldCode = null;
        target.mTvOldConfirm = null;
    }
}
