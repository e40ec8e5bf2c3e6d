// Stand-in replacement for MobSDK: SDK setup that does nothing.
package com.mob;

import android.content.Context;

public class MobSDK {
    public static void init(Context context) {
    }
}
