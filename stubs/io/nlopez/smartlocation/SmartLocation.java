// Stand-in for SmartLocation (the library is not served here), handing on to
// android.location.LocationManager: start() asks every enabled provider for updates at the given
// interval and distance, the passive one aside (one fix for oneFix()), and stop() ends the updates started through the
// same context, or all of its application's when called with the application context.
package io.nlopez.smartlocation;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import io.nlopez.smartlocation.location.config.LocationParams;

/**
 * Each start records its listener with its context in the static STARTED list, so stop() on a
 * fresh SmartLocation.with() for the same context still finds it; contexts are matched by
 * identity. In oneFix mode, the first fix from any provider removes the listener, and
 * removeUpdates drops its requests on every provider, so only one fix reaches the callback.
 */
public final class SmartLocation {
    private static final List<Started> STARTED = new ArrayList<>();
    private final Context context;

    private SmartLocation(Context context) {
        this.context = context;
    }

    public static SmartLocation with(Context context) {
        return new SmartLocation(context);
    }

    public LocationControl location() {
        return new LocationControl();
    }

    private static final class Started {
        final Context context;
        final LocationListener listener;

        Started(Context context, LocationListener listener) {
            this.context = context;
            this.listener = listener;
        }
    }

    public final class LocationControl {
        private boolean oneFix;
        private LocationParams params = new LocationParams.Builder().build();

        public LocationControl oneFix() {
            oneFix = true;
            return this;
        }

        public LocationControl continuous() {
            oneFix = false;
            return this;
        }

        public LocationControl config(LocationParams params) {
            this.params = params;
            return this;
        }

        @SuppressWarnings("MissingPermission")
        public void start(OnLocationUpdatedListener listener) {
            LocationManager manager = manager();
            LocationListener locationListener = new LocationListener() {
                @Override
                public void onLocationChanged(android.location.Location location) {
                    if (oneFix) {
                        manager.removeUpdates(this);
                        remove(this);
                    }
                    listener.onLocationUpdated(location);
                }
            };
            synchronized (STARTED) {
                STARTED.add(new Started(context, locationListener));
            }
            for (String provider : manager.getProviders(true)) {
                if (LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                    continue;
                }
                manager.requestLocationUpdates(provider, params.getInterval(), params.getDistance(),
                        locationListener, Looper.getMainLooper());
            }
        }

        public void stop() {
            LocationManager manager = manager();
            boolean all = context == context.getApplicationContext();
            synchronized (STARTED) {
                for (Iterator<Started> it = STARTED.iterator(); it.hasNext(); ) {
                    Started started = it.next();
                    if (started.context == context
                            || all && started.context.getApplicationContext() == context) {
                        manager.removeUpdates(started.listener);
                        it.remove();
                    }
                }
            }
        }

        private void remove(LocationListener listener) {
            synchronized (STARTED) {
                STARTED.removeIf(started -> started.listener == listener);
            }
        }

        private LocationManager manager() {
            return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }
    }
}
