// Stand-in replacement for the Baidu map SDK's BitmapDescriptor: an icon, which the stand-in map does not draw.
package com.baidu.mapapi.map;

public final class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
