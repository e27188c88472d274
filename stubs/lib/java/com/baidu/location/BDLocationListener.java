package com.baidu.location;

/**
 * Stand-in for Baidu's location SDK (see LocationClient): what a LocationClient hands its
 * position to, on the main thread; null when the device has no position.
 */
public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
