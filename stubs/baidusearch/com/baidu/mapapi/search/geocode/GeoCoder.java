// Replacement of the Baidu search SDK's GeoCoder (not served): asks the app's server replacement (GET /baidu/geocoder) and hands the address to the listener.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchServer;

import org.json.JSONObject;

public class GeoCoder {
    private OnGetGeoCoderResultListener mListener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        mListener = listener;
    }

    /** Lets go of the listener; an answer still on its way is dropped. */
    public void destroy() {
        mListener = null;
    }

    /** The listener is called only when the server answered with an address. */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final LatLng location = option.mLocation;
        if (location == null) {
            return false;
        }
        SearchServer.get("/baidu/geocoder?lat=" + location.latitude + "&lng=" + location.longitude,
                new SearchServer.Callback() {
                    @Override
                    public void onAnswer(String body) {
                        if (body == null || mListener == null) {
                            return;
                        }
                        ReverseGeoCodeResult result;
                        try {
                            JSONObject o = new JSONObject(body);
                            ReverseGeoCodeResult.AddressDetail detail = new ReverseGeoCodeResult.AddressDetail();
                            detail.province = o.optString("province", null);
                            detail.city = o.optString("city", null);
                            detail.district = o.optString("district", null);
                            result = new ReverseGeoCodeResult(location, detail);
                        } catch (Exception e) {
                            return;
                        }
                        mListener.onGetReverseGeoCodeResult(result);
                    }
                });
        return true;
    }
}
