package cn.solsarex.android.common.util;

import android.content.Context;

/**
 * UI helpers.
 */
public class UiUtils {
    /**
     * The application context given to CommonUtils.init.
     */
    public static Context getContext() {
        return CommonUtils.getContext();
    }
}
