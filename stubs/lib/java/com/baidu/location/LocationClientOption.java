package com.baidu.location;

/**
 * Stand-in for Baidu's location SDK (see LocationClient): the options the screens set. The
 * stand-in hands out the same position whatever they say: one per start, as the SDK does for a
 * scan span under 1000 ms (the screens set 800 or none).
 */
public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy
    }

    public void setLocationMode(LocationMode mode) {
    }

    public void setCoorType(String coorType) {
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
    }

    public void setNeedDeviceDirect(boolean needDeviceDirect) {
    }

    public void setScanSpan(int scanSpan) {
    }
}
