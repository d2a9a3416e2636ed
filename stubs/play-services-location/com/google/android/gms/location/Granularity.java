// Stand-in for play-services-location's Granularity, written from this app's callers, not the
// library's code.
package com.google.android.gms.location;

public final class Granularity {

    public static final int GRANULARITY_FINE = 2;

    private Granularity() {
    }
}
