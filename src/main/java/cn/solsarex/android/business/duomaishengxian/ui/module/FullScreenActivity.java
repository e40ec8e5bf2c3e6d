/*
 * Base for screens drawn under a translucent status bar with dark status-bar text; subclasses call
 * calculateViewHeight on a spacer view so their content starts below the bar.
 */
package cn.solsarex.android.business.duomaishengxian.ui.module;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.solsarex.android.business.duomaishengxian.util.StatusBarUtils;

public class FullScreenActivity extends Base2Activity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.translucentStatusBar(this, true);
        StatusBarUtils.setStatusBarTextColor(this, true);
    }

    protected void calculateViewHeight(View statusBar) {
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
        // The cast requires the spacer's parent to be a LinearLayout. The height is changed in
        // place on the existing params object, which takes effect when the view is laid out.
        ViewGroup.LayoutParams params = statusBar.getLayoutParams();
        ((LinearLayout.LayoutParams) params).height = statusBarHeight;
    }
}
