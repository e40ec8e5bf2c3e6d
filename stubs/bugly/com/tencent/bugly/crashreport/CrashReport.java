// Stand-in replacement for Tencent Bugly's CrashReport: crash-report settings that do nothing.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
    public static void setIsDevelopmentDevice(Context context, boolean isDevelopmentDevice) {
    }
}
