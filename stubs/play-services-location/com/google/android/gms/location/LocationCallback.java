// Stand-in for play-services-location's LocationCallback, written from this app's callers, not the
// library's code.
package com.google.android.gms.location;

public abstract class LocationCallback {

    public void onLocationResult(LocationResult result) {
    }
}
