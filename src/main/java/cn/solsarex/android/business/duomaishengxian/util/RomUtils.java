package cn.solsarex.android.business.duomaishengxian.util;

import android.os.Build;

/**
 * Which way the status bar text can be made dark on this device.
 */
public class RomUtils {
    public static final int MIUI = 1;
    public static final int FLYME = 2;
    public static final int ANDROID_NATIVE = 3;
    public static final int NONE = 4;

    /**
     * 3 on Android 6.0 and later (every ROM honours the platform flag there), else 1 on MIUI, 2
     * on Flyme, 4 when the text colour cannot be changed.
     */
    public static int getLightStatusBarAvailableRomType() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ANDROID_NATIVE;
        }
        if ("xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            return MIUI;
        }
        if (Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme")) {
            return FLYME;
        }
        return NONE;
    }
}
