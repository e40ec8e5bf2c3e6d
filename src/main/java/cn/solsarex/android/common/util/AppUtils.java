package cn.solsarex.android.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Facts about the running app.
 */
public class AppUtils {
    /**
     * Name of the app's preference file (SpUtils); SplashAdActivity reads the same file.
     */
    public static String getName() {
        return "user_config";
    }

    /**
     * True for a debuggable build.
     */
    public static boolean isDebug() {
        Context context = CommonUtils.getContext();
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
