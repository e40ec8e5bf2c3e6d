package cn.solsarex.android.common.util;

import android.content.Context;

/**
 * Holds the application context for the other common utilities.
 */
public class CommonUtils {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
