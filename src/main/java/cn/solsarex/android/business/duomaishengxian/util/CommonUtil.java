/*
 * Static helpers that only need a context, an activity or a tab layout. The version lookup falls
 * back to an empty string. The notification check shows a dialog only when notifications are off,
 * and its positive button opens the system settings page that fits the Android version. The tab
 * helper waits for a posted run and then resizes each tab view inside the TabLayout's first child
 * to the width of its title.
 */
package cn.solsarex.android.business.duomaishengxian.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.NotificationManagerCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * App-level helpers: the version name, the notification check and the tab indicator width.
 */
public class CommonUtil {
    /**
     * The installed versionName, "" if it cannot be read.
     */
    public static String getVersionName(Context context) {
        // Reads the installed package's own info, and both a missing package and a null
        // versionName give "".
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * When the app's notifications are off, asks the user to turn them on in the settings.
     */
    public static void checkNotification(final Activity activity) {
        // Does nothing when notifications are on, so it can be called each time a screen opens.
        if (NotificationManagerCompat.from(activity).areNotificationsEnabled()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("通知权限")
                .setMessage("通知已关闭，将收不到订单消息，是否去开启？")
                .setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent;
                        // Android 8.0 and later has a page just for this app's notification
                        // settings. Older versions open the app details page, which is addressed
                        // by a "package:" Uri.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
                        } else {
                            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.parse("package:" + activity.getPackageName()));
                        }
                        activity.startActivity(intent);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * Narrows each tab to its title with marginDp on both sides, so the indicator is as wide as
     * the title.
     */
    public static void fitTabsToTitles(final TabLayout tabLayout, final int marginDp) {
        // Posting runs the resizing later on the main thread, after the tabs the caller has
        // already added are in place.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                // At density 3.0, marginDp 10 gives 10 * 3 + 0.5 = 30.5, which truncates to 30 px
                // per side.
                int margin = DensityUtil.dip2px(tabLayout.getContext(), marginDp);
                // Takes the TabLayout's first child as the row that holds one view per tab, and
                // casts each of its children to a ViewGroup.
                ViewGroup strip = (ViewGroup) tabLayout.getChildAt(0);
                for (int i = 0; i < strip.getChildCount(); i++) {
                    ViewGroup tabView = (ViewGroup) strip.getChildAt(i);
                    TextView title = null;
                    // If a tab has several TextView children, the last one is kept.
                    for (int j = 0; j < tabView.getChildCount(); j++) {
                        if (tabView.getChildAt(j) instanceof TextView) {
                            title = (TextView) tabView.getChildAt(j);
                        }
                    }
                    // Tabs without a TextView keep their layout.
                    if (title == null) {
                        continue;
                    }
                    // Padding is removed so the tab is exactly as wide as its title.
                    tabView.setPadding(0, 0, 0, 0);
                    // An unspecified measure gives the title's natural width, with nothing to
                    // limit it.
                    title.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                    params.width = title.getMeasuredWidth();
                    // Weight is cleared so the width set here is used as it stands. For example, a
                    // title 120 px wide with 30 px margins takes up 180 px of the row.
                    params.weight = 0;
                    params.leftMargin = margin;
                    params.rightMargin = margin;
                    tabView.setLayoutParams(params);
                }
            }
        });
    }
}
