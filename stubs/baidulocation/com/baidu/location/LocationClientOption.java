// Stand-in replacement for the Baidu location SDK's LocationClientOption: keeps the settings it is given.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode {
        Hight_Accuracy
    }

    private LocationMode mLocationMode = LocationMode.Hight_Accuracy;
    private String mCoorType = "gcj02";
    private boolean mIsNeedAddress;
    private boolean mIgnoreKillProcess = true;
    private boolean mIgnoreCacheException;
    private boolean mOpenGps;
    private int mScanSpan;

    public LocationMode getLocationMode() {
        return mLocationMode;
    }

    public void setLocationMode(LocationMode locationMode) {
        mLocationMode = locationMode;
    }

    public String getCoorType() {
        return mCoorType;
    }

    public void setCoorType(String coorType) {
        mCoorType = coorType;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        mIsNeedAddress = isNeedAddress;
    }

    public boolean getIgnoreKillProcess() {
        return mIgnoreKillProcess;
    }

    public void setIgnoreKillProcess(boolean ignoreKillProcess) {
        mIgnoreKillProcess = ignoreKillProcess;
    }

    public void SetIgnoreCacheException(boolean ignoreCacheException) {
        mIgnoreCacheException = ignoreCacheException;
    }

    /**
     * Only stored, so unlike the SDK, this setting does not turn on GPS.
     */
    public void setOpenGps(boolean openGps) {
        mOpenGps = openGps;
    }

    /**
     * Only stored; unlike the SDK's periodic requests, LocationClient here reports one fix per
     * start().
     */
    public void setScanSpan(int scanSpan) {
        mScanSpan = scanSpan;
    }
}
