// Stand-in replacement for the Baidu map SDK's CoordType: the coordinate system names.
package com.baidu.mapapi;

public enum CoordType {
    BD09LL,
    GCJ02
}
