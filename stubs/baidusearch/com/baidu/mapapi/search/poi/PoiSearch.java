// Replacement of the Baidu search SDK's PoiSearch (not served): asks the app's server replacement (GET /baidu/poi) and hands the places to the listener.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    private OnGetPoiSearchResultListener mListener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        mListener = listener;
    }

    /** Lets go of the listener; an answer still on its way is dropped. */
    public void destroy() {
        mListener = null;
    }

    /** The listener gets a PoiResult whose getAllPoi() is null if the server could not answer. */
    public boolean searchInCity(PoiCitySearchOption option) {
        String query = "/baidu/poi?city=" + SearchServer.encode(option.mCity)
                + "&keyword=" + SearchServer.encode(option.mKeyword)
                + "&pageNo=" + option.mPageNum;
        SearchServer.get(query, new SearchServer.Callback() {
            @Override
            public void onAnswer(String body) {
                List<PoiInfo> pois = null;
                if (body != null) {
                    try {
                        JSONArray array = new JSONArray(body);
                        pois = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject o = array.getJSONObject(i);
                            PoiInfo info = new PoiInfo();
                            info.name = o.optString("name", null);
                            info.address = o.optString("address", null);
                            info.province = o.optString("province", null);
                            info.city = o.optString("city", null);
                            info.area = o.optString("area", null);
                            if (o.has("lat") && o.has("lng")) {
                                info.location = new LatLng(o.getDouble("lat"), o.getDouble("lng"));
                            }
                            pois.add(info);
                        }
                    } catch (Exception e) {
                        pois = null;
                    }
                }
                if (mListener != null) {
                    mListener.onGetPoiResult(new PoiResult(pois));
                }
            }
        });
        return true;
    }
}
