/*
 * Exposes methods that a WebView page can call from JavaScript to open app screens, copy text,
 * show toasts, open the phone dialer and close the hosting screen. Every call goes through the
 * single context passed to the constructor. copyClipboard, finishActivity and openSupplierApply
 * cast that context to Activity, so it must be one or those calls throw ClassCastException.
 */
package cn.solsarex.android.business.duomaishengxian.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import cn.solsarex.android.business.duomaishengxian.ui.module.LoginCodeActivity;
import cn.solsarex.android.business.duomaishengxian.ui.module.RequestBusinessActivity;
import cn.solsarex.android.business.duomaishengxian.util.ClipboardUtils;
import cn.solsarex.android.common.util.SpUtils;
import cn.solsarex.android.common.util.ToastUtils;

public class AndroidtoJs {

    private final static String TAG = "AndroidtoJs";

    //定义JS需要调用的方法,被JS调用的方法必须加入@JavascriptInterface注解
    protected Context mContext;
    private static final int DOWNLOAD_SUCCESS = 1;
    private static final int DOWNLOAD_FAIL = 2;

    public AndroidtoJs(Context context) {
        mContext = context;
    }

    //跳转供应商申请页面并关闭当前页面
    @JavascriptInterface
    public void openSupplierApply() {
        Intent i = new Intent(mContext, RequestBusinessActivity.class);
        // The stored registration account is read from shared preferences and handed to the new
        // screen as the "account" extra.
        i.putExtra("account", SpUtils.getString("regist_account"));
        mContext.startActivity(i);
        // Finishing comes after startActivity so the apply screen is already launched when this
        // one closes.
        finishActivity();
    }

    @JavascriptInterface
    public void goLogin() {
        Intent intent = new Intent(mContext, LoginCodeActivity.class);
        // NEW_TASK together with CLEAR_TASK wipes the existing task, so login becomes the only
        // screen and Back cannot return to the web page.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mContext.startActivity(intent);
    }

    //复制文本到剪切板
    @JavascriptInterface
    public void copyClipboard(String copy) {
        ClipboardUtils.setClipboard((Activity) mContext, copy);
        ToastUtils.show("复制成功");
    }

    @JavascriptInterface
    public void finishActivity() {
        ((Activity) mContext).finish();
    }

    @JavascriptInterface
    public void showToast(String message) {
        ToastUtils.show(message);
    }

    @JavascriptInterface
    public void callPhone(String phone) {
        // ACTION_DIAL only fills in the number in the dialer and places no call, so no call
        // permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        // The phone string is passed on as is, so "10086" becomes "tel:10086".
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        mContext.startActivity(intent);
    }
}
