// Stand-in for Baidu's location SDK (a device and Baidu's server, not rebuilt): start() hands the
// listeners, on the main thread, Android's last known location and the street Geocoder gives for it.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                for (String provider : manager.getProviders(true)) {
                    Location location = manager.getLastKnownLocation(provider);
                    // When no enabled provider has a last known location, this stub calls no
                    // listener, unlike Baidu's client, which still reports a reading whose
                    // location type marks the failure.
                    if (location != null) {
                        BDLocation reading = new BDLocation(location.getLatitude(), location.getLongitude(), street(location));
                        for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
                            listener.onReceiveLocation(reading);
                        }
                        return;
                    }
                }
            }
        });
    }

    public void stop() {
        handler.removeCallbacksAndMessages(null);
    }

    private String street(Location location) {
        try {
            List<Address> addresses = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty() && addresses.get(0).getThoroughfare() != null) {
                return addresses.get(0).getThoroughfare();
            }
        } catch (Exception e) {
            // no street for this place
        }
        return "";
    }
}
