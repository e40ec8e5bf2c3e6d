// Replacement of the Baidu search SDK's PoiIndoorResult (not served), never delivered by this replacement.
package com.baidu.mapapi.search.poi;

public class PoiIndoorResult {
}
