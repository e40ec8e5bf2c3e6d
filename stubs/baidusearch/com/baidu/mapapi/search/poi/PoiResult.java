// Replacement of the Baidu search SDK's PoiResult (not served): the places of one POI search page.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

public class PoiResult {
    private final List<PoiInfo> mAllPoi;

    PoiResult(List<PoiInfo> allPoi) {
        mAllPoi = allPoi;
    }

    /** Null when the search failed. */
    public List<PoiInfo> getAllPoi() {
        return mAllPoi;
    }
}
