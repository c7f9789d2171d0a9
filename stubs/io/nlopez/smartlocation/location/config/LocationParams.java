// Stand-in for SmartLocation's request parameters (the library is not served here): the interval
// and the distance are handed on to LocationManager.requestLocationUpdates.
package io.nlopez.smartlocation.location.config;

public final class LocationParams {
    private final long interval;
    private final float distance;

    private LocationParams(long interval, float distance) {
        this.interval = interval;
        this.distance = distance;
    }

    public long getInterval() {
        return interval;
    }

    public float getDistance() {
        return distance;
    }

    public static final class Builder {
        private long interval;
        private float distance;

        /**
         * The accuracy argument is ignored in this stub, unlike SmartLocation, whose built
         * parameters keep it for the location provider.
         */
        public Builder setAccuracy(LocationAccuracy accuracy) {
            return this;
        }

        public Builder setDistance(float distance) {
            this.distance = distance;
            return this;
        }

        public Builder setInterval(long interval) {
            this.interval = interval;
            return this;
        }

        public LocationParams build() {
            return new LocationParams(interval, distance);
        }
    }
}
