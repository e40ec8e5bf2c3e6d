// Stand-in replacement for the Baidu map SDK's MapStatusUpdate: carries the status to move to.
package com.baidu.mapapi.map;

public final class MapStatusUpdate {
    private final MapStatus mMapStatus;

    MapStatusUpdate(MapStatus mapStatus) {
        mMapStatus = mapStatus;
    }

    MapStatus getMapStatus() {
        return mMapStatus;
    }
}
