package com.baidu.location;

/**
 * Stand-in for Baidu's location SDK (com.baidu.location), which no Maven registry serves and
 * which is a device service with native code: a position in bd09ll degrees, as LocationClient
 * hands it to its listeners. Tests make one to give LocationClient.setLocation.
 */
public class BDLocation {

    private double latitude;
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
