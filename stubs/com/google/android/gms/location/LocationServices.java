/* Stand-in for Play services' LocationServices (com.google.android.gms.location), written for this app: the location
   API to build a GoogleApiClient with, and the fused location provider over the system's LocationManager: it hands
   each fix the system's providers report (GPS and network for high accuracy, network for balanced/low power,
   passive for no power) to the listener on the main looper while the client stays connected. */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class LocationServices {

    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("LocationServices.API");

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocation();

    private LocationServices() {
    }

    private static final class FusedLocation implements FusedLocationProviderApi {
        private final List<Registration> registrations = new ArrayList<>();

        /** Needs a connected client (IllegalStateException otherwise); the same listener again replaces its request. */
        @Override
        public synchronized void requestLocationUpdates(GoogleApiClient client, LocationRequest request,
                LocationListener listener) {
            if (!client.isConnected()) throw new IllegalStateException("GoogleApiClient is not connected yet.");
            if (request == null || listener == null) throw new NullPointerException("request and listener required");
            removeLocationUpdates(client, listener);
            LocationManager manager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
            if (manager == null) return;
            Registration registration = new Registration(client, listener, manager);
            List<String> available = manager.getAllProviders();
            for (String provider : providersFor(request.priority)) {
                if (available.contains(provider)) {
                    // The request's fastest interval is ignored here, and fixes always arrive on
                    // the main looper. Play services honours the fastest interval and calls back
                    // on the looper of the calling thread.
                    manager.requestLocationUpdates(provider, request.interval, 0f, registration, Looper.getMainLooper());
                }
            }
            registrations.add(registration);
        }

        @Override
        public synchronized void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
            for (Iterator<Registration> it = registrations.iterator(); it.hasNext(); ) {
                Registration r = it.next();
                if (r.client == client && r.listener == listener) {
                    r.manager.removeUpdates(r);
                    it.remove();
                }
            }
        }

        private synchronized void drop(Registration registration) {
            registration.manager.removeUpdates(registration);
            registrations.remove(registration);
        }

        private static List<String> providersFor(int priority) {
            List<String> providers = new ArrayList<>();
            if (priority == LocationRequest.PRIORITY_HIGH_ACCURACY) {
                providers.add(LocationManager.GPS_PROVIDER);
                providers.add(LocationManager.NETWORK_PROVIDER);
            } else if (priority == LocationRequest.PRIORITY_NO_POWER) {
                providers.add(LocationManager.PASSIVE_PROVIDER);
            } else {
                providers.add(LocationManager.NETWORK_PROVIDER);
            }
            return providers;
        }

        /** One listener's request; it stops itself once its client is disconnected. */
        private final class Registration implements android.location.LocationListener {
            final GoogleApiClient client;
            final LocationListener listener;
            final LocationManager manager;

            Registration(GoogleApiClient client, LocationListener listener, LocationManager manager) {
                this.client = client;
                this.listener = listener;
                this.manager = manager;
            }

            @Override
            public void onLocationChanged(Location location) {
                if (!client.isConnected()) {
                    drop(this);
                    return;
                }
                listener.onLocationChanged(location);
            }
        }
    }
}
