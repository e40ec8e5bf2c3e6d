// Stand-in replacement for the Baidu map SDK's SDKInitializer: nothing to set up (the stand-in map has one coordinate type).
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void initialize(Context context) {
    }

    public static void setCoordType(CoordType coordType) {
    }
}
