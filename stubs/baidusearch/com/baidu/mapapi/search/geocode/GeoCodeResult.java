// Stand-in replacement for the Baidu search SDK's GeoCodeResult (never delivered by the stand-in).
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
