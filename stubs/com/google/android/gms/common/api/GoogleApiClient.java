/* Stand-in for Play services' GoogleApiClient (com.google.android.gms.common.api), written for this app: a client of
   the Play services APIs it was built with. connect() succeeds on the main looper (every API of this stand-in is
   available) and then tells the connection callbacks; disconnect() ends the connection, and with it the location
   updates requested through the client. */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike Play services, connecting never fails or is suspended: the failed-connection listeners
 * are stored but never called, onConnectionSuspended is never called, and onConnected always gets
 * a null hint. The client offers no isConnecting, and callbacks can be removed after build but not
 * added.
 */
public abstract class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    GoogleApiClient() {
    }

    /** The context the client was built with. */
    public abstract Context getContext();

    public abstract void connect();

    public abstract void disconnect();

    public abstract boolean isConnected();

    public abstract void unregisterConnectionCallbacks(ConnectionCallbacks listener);

    public abstract void unregisterConnectionFailedListener(OnConnectionFailedListener listener);

    public static final class Builder {
        private final Context context;
        private final List<Api<?>> apis = new ArrayList<>();
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();

        public Builder(Context context) {
            if (context == null) throw new NullPointerException("Context must not be null");
            this.context = context;
        }

        public Builder addApi(Api<? extends Api.ApiOptions.NotRequiredOptions> api) {
            if (api == null) throw new NullPointerException("Api must not be null");
            apis.add(api);
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
            if (listener == null) throw new NullPointerException("Listener must not be null");
            callbacks.add(listener);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            if (listener == null) throw new NullPointerException("Listener must not be null");
            failedListeners.add(listener);
            return this;
        }

        public GoogleApiClient build() {
            if (apis.isEmpty()) throw new IllegalStateException("must call addApi() to add at least one API");
            return new Client(context, callbacks, failedListeners);
        }
    }

    private static final class Client extends GoogleApiClient {
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private final Context context;
        private final List<ConnectionCallbacks> callbacks;
        private final List<OnConnectionFailedListener> failedListeners;
        private boolean connected;
        private Runnable pendingConnect;

        Client(Context context, List<ConnectionCallbacks> callbacks, List<OnConnectionFailedListener> failedListeners) {
            this.context = context;
            this.callbacks = new ArrayList<>(callbacks);
            this.failedListeners = new ArrayList<>(failedListeners);
        }

        @Override
        public Context getContext() {
            return context;
        }

        @Override
        public void connect() {
            if (connected || pendingConnect != null) return;
            pendingConnect = () -> {
                pendingConnect = null;
                connected = true;
                for (ConnectionCallbacks c : new ArrayList<>(callbacks)) {
                    if (connected && callbacks.contains(c)) c.onConnected(null);
                }
            };
            mainHandler.post(pendingConnect);
        }

        @Override
        public void disconnect() {
            if (pendingConnect != null) {
                mainHandler.removeCallbacks(pendingConnect);
                pendingConnect = null;
            }
            connected = false;
        }

        @Override
        public boolean isConnected() {
            return connected;
        }

        @Override
        public void unregisterConnectionCallbacks(ConnectionCallbacks listener) {
            callbacks.remove(listener);
        }

        @Override
        public void unregisterConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.remove(listener);
        }
    }
}
