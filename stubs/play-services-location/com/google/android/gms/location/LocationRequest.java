// Stand-in for play-services-location's LocationRequest, written from this app's callers, not the
// library's code. Only the interval and minimum distance are used.
package com.google.android.gms.location;

public final class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = Priority.PRIORITY_HIGH_ACCURACY;

    long interval;
    float minDistance;

    private LocationRequest() {
    }

    public static final class Builder {

        private final LocationRequest request = new LocationRequest();

        /**
         * Priority here, and the wait, granularity and maximum delay settings below, are dropped;
         * the library's request keeps and applies them.
         */
        public Builder(int priority, long intervalMillis) {
            request.interval = intervalMillis;
        }

        public Builder setWaitForAccurateLocation(boolean wait) {
            return this;
        }

        public Builder setGranularity(int granularity) {
            return this;
        }

        public Builder setPriority(int priority) {
            return this;
        }

        public Builder setMinUpdateDistanceMeters(float meters) {
            request.minDistance = meters;
            return this;
        }

        public Builder setMaxUpdateDelayMillis(long millis) {
            return this;
        }

        public LocationRequest build() {
            return request;
        }
    }
}
