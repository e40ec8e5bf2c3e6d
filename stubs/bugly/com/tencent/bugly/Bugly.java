// Stand-in replacement for Tencent Bugly's Bugly: crash-report setup that does nothing.
package com.tencent.bugly;

import android.content.Context;

public class Bugly {
    public static void init(Context context, String appId, boolean isDebug) {
    }
}
