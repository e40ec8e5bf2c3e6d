/*
 * Common base for the app's screens. It reports resume and pause to the Umeng analytics agent. It
 * also offers helpers that subclasses call: a toast, a permission-rationale dialog that leads to
 * the app's settings page, a status-bar text color switch chosen by ROM type, and empty or loading
 * placeholders for BaseQuickAdapter lists. mDialog is shared between showRationale and its two
 * button handlers.
 */
package cn.solsarex.android.business.duomaishengxian.ui.module;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.solsarex.android.business.duomaishengxian.R;
import cn.solsarex.android.business.duomaishengxian.util.RomUtils;
import cn.solsarex.android.business.duomaishengxian.util.StatusBarUtils;
import cn.solsarex.android.common.ui.activity.BaseActivity;
import cn.solsarex.android.common.util.ToastUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.umeng.analytics.MobclickAgent;

public class Base2Activity extends BaseActivity {
    /**
     * Holds the dialog most recently built by showRationale so its button listeners can dismiss
     * it; each call replaces it.
     */
    private AlertDialog mDialog;

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics session depends on each onResume report being paired with the onPause
        // report below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    protected void showToast(String msg) {
        ToastUtils.show(msg);
    }

    /**
     * The message gets a fixed line appended that names the settings path. Choosing the negative
     * button dismisses the dialog and also finishes the activity, so the screen closes when the
     * user declines.
     */
    protected void showRationale(String title, String msg) {
        mDialog =
                new AlertDialog.Builder(this)
                        .setTitle(title)
                        .setMessage(msg + "\n设置路径：设置->应用->多麦生鲜->权限")
                        .setPositiveButton(
                                "去设置",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        Intent intent =
                                                new Intent(
                                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        // The "package:" URI points the app-details settings
                                        // screen at this app's own entry.
                                        intent.setData(Uri.parse("package:" + getPackageName()));
                                        startActivity(intent);
                                        mDialog.dismiss();
                                    }
                                })
                        .setNegativeButton(
                                "取消",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        mDialog.dismiss();
                                        finish();
                                    }
                                })
                        .create();
        mDialog.show();
    }

    public void setStatusBarTextColor(Activity context, boolean dark) {
        // ROM types: 3 = native Android, 1 = MIUI, 2 = Flyme
        int type = RomUtils.getLightStatusBarAvailableRomType();
        // Any other ROM type leaves the status bar unchanged.
        if (type == RomUtils.ANDROID_NATIVE) {
            StatusBarUtils.setAndroidNativeLightStatusBar(context, dark);
        } else if (type == RomUtils.MIUI) {
            StatusBarUtils.MIUISetStatusBarLightMode(context, dark);
        } else if (type == RomUtils.FLYME) {
            StatusBarUtils.FlymeSetStatusBarLightMode(context, dark);
        }
    }

    /**
     * Inflating with a null parent drops the layout root's own layout params, so params are set
     * explicitly: full width, height wrapping the content. The view then becomes the adapter's
     * empty view.
     */
    protected void showEmptyView(BaseQuickAdapter adapter) {
        View emptyView = getLayoutInflater().inflate(R.layout.view_no_result, null);
        emptyView.setLayoutParams(
                new RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT));
        emptyView.setVisibility(View.VISIBLE);
        adapter.setEmptyView(emptyView);
    }

    /**
     * Same as showEmptyView but with the loading layout; whichever of the two runs last sets the
     * placeholder the adapter shows.
     */
    protected void showLoadingView(BaseQuickAdapter adapter) {
        View emptyView = View.inflate(this, R.layout.view_loading, null);
        emptyView.setLayoutParams(
                new RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        emptyView.setVisibility(View.VISIBLE);
        adapter.setEmptyView(emptyView);
    }
}
