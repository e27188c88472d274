package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Stand-in for Baidu's location SDK (com.baidu.location), a device service with native code that
 * no Maven registry serves. On start() it hands each registered listener, on the main thread,
 * the device's position: the one a test gave setLocation, else the app's setting
 * location.latitude / location.longitude in assets/config.properties (a point in 和田市), else
 * null (no position).
 */
public class LocationClient {

    private static boolean given;
    private static BDLocation givenLocation;

    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    /** Tests: the position every client hands out from now on; null: the device finds none. */
    public static void setLocation(BDLocation location) {
        givenLocation = location;
        given = true;
    }

    /** Tests: back to the position of the setting. */
    public static void resetLocation() {
        givenLocation = null;
        given = false;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void start() {
        started = true;
        final BDLocation location = given ? givenLocation : settingLocation();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    if (started) {
                        listener.onReceiveLocation(location);
                    }
                }
            }
        });
    }

    public void stop() {
        started = false;
    }

    private BDLocation settingLocation() {
        Properties settings = new Properties();
        try (InputStream in = context.getAssets().open("config.properties")) {
            settings.load(new InputStreamReader(in, "UTF-8"));
        } catch (Exception e) {
            return null;
        }
        String latitude = settings.getProperty("location.latitude");
        String longitude = settings.getProperty("location.longitude");
        if (latitude == null || longitude == null) {
            return null;
        }
        BDLocation location = new BDLocation();
        location.setLatitude(Double.parseDouble(latitude));
        location.setLongitude(Double.parseDouble(longitude));
        return location;
    }
}
