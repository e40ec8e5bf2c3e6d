package cn.solsarex.android.business.duomaishengxian.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * The number on the launcher icon.
 */
public class AppShortCutUtil {
    /**
     * Shows count on the app's launcher icon (0 clears it), through the badge broadcast launchers
     * listen to.
     */
    public static void setCount(int count, Context context) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName component = launch == null ? null : launch.getComponent();
        if (component == null) {
            return;
        }
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", Math.max(count, 0));
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", component.getClassName());
        context.sendBroadcast(intent);
    }
}
