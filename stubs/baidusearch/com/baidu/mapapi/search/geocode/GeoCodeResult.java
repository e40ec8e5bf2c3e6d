// Replacement of the Baidu search SDK's GeoCodeResult (not served), never delivered by this replacement.
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
