package com.ljq.activity;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

/**
 * Stand-in for the GPS service the app took from outside code (com.ljq.activity), which no
 * registry serves and which needs the device's GPS: each start broadcasts, under the action
 * "com.ljq.activity.GpsService", the device's position as the text extras "lon" and "lat" - the
 * position the location stand-in (com.baidu.location.LocationClient) hands out: the one a test
 * gave LocationClient.setLocation, else the setting location.latitude / location.longitude.
 * Nothing is broadcast when the device finds no position.
 */
public class GpsService extends Service {

    private LocationClient client;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (client == null) {
            client = new LocationClient(this);
            client.registerLocationListener(new BDLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation location) {
                    if (location != null) {
                        Intent position = new Intent("com.ljq.activity.GpsService");
                        position.putExtra("lon", String.valueOf(location.getLongitude()));
                        position.putExtra("lat", String.valueOf(location.getLatitude()));
                        sendBroadcast(position);
                    }
                }
            });
        }
        client.start();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (client != null) {
            client.stop();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
