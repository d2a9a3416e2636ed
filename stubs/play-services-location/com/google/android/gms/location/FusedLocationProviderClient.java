// Stand-in for play-services-location's FusedLocationProviderClient, written from this app's
// callers, not the library's code. Takes GPS fixes from Android's LocationManager instead of Google
// Play services.
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.Collections;
import java.util.HashMap;

public class FusedLocationProviderClient {

    private final LocationManager manager;
    private final HashMap<LocationCallback, LocationListener> listeners = new HashMap<>();

    FusedLocationProviderClient(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        LocationListener listener = location -> callback.onLocationResult(new LocationResult(Collections.singletonList(location)));
        listeners.put(callback, listener);
        // Only the request's interval and minimum distance reach the GPS provider, and nothing is
        // returned, whereas the library's method returns a Task.
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.interval, request.minDistance, listener, looper);
    }

    public void removeLocationUpdates(LocationCallback callback) {
        LocationListener listener = listeners.remove(callback);
        if (listener != null) {
            manager.removeUpdates(listener);
        }
    }
}
