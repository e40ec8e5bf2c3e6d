// Stand-in replacement for the Baidu location SDK's BDLocation: one location fix.
package com.baidu.location;

public class BDLocation {
    private final double mLatitude;
    private final double mLongitude;
    private final float mRadius;
    private final float mDirection;
    private final String mCoorType;
    private final int mLocType;

    /**
     * Package-private here, while the SDK's BDLocation has a public no-argument constructor.
     */
    BDLocation(double latitude, double longitude, float radius, float direction, String coorType, int locType) {
        mLatitude = latitude;
        mLongitude = longitude;
        mRadius = radius;
        mDirection = direction;
        mCoorType = coorType;
        mLocType = locType;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public float getRadius() {
        return mRadius;
    }

    public float getDirection() {
        return mDirection;
    }

    public String getCoorType() {
        return mCoorType;
    }

    public int getLocType() {
        return mLocType;
    }
}
