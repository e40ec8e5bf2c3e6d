// Stand-in replacement for the Baidu location SDK's LocationClient: a location device whose start() reports one fix,
// read from the system properties app.location.lat / app.location.lng (default: central Shanghai).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    /** The locType of a network fix, the kind this stand-in reports. */
    private static final int TYPE_NETWORK_LOCATION = 161;
    private static final double DEFAULT_LAT = 31.2304;
    private static final double DEFAULT_LNG = 121.4737;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> mListeners = new ArrayList<>();
    private LocationClientOption mLocOption = new LocationClientOption();
    private boolean mStarted;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        mListeners.remove(listener);
    }

    public LocationClientOption getLocOption() {
        return mLocOption;
    }

    public void setLocOption(LocationClientOption option) {
        mLocOption = option;
    }

    /** Delivers one fix to the registered listeners on the main thread, unless stop() comes first. */
    public void start() {
        mStarted = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mStarted) {
                    return;
                }
                BDLocation location = new BDLocation(
                        readDouble("app.location.lat", DEFAULT_LAT),
                        readDouble("app.location.lng", DEFAULT_LNG),
                        30f, 0f, mLocOption.getCoorType(), TYPE_NETWORK_LOCATION);
                for (BDAbstractLocationListener listener : new ArrayList<>(mListeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        mStarted = false;
    }

    private static double readDouble(String key, double fallback) {
        try {
            return Double.parseDouble(System.getProperty(key, String.valueOf(fallback)).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
