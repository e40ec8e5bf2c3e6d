// Stand-in replacement for utilcode's DeviceUtils: the device's ANDROID_ID.
package com.blankj.utilcode.util;

import android.provider.Settings;

public final class DeviceUtils {
    private DeviceUtils() {
    }

    /** Settings.Secure.ANDROID_ID, or "" when there is none. */
    public static String getAndroidID() {
        if (Utils.getApp() == null) {
            return "";
        }
        String id = Settings.Secure.getString(Utils.getApp().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
