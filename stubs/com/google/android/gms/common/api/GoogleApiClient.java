// Stand-in for Google Play services' com.google.android.gms.common.api.GoogleApiClient
// (play-services-base, Google Maven only). connect() answers on the main looper: an API that needs
// a Google account (games) fails with SIGN_IN_REQUIRED and a sign-in screen to resolve it while no
// account is signed in (see GoogleSignInApi.setSignedInAccount); otherwise the client connects.
package com.google.android.gms.common.api;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final Context context;
    private final List<Api<?>> apis;
    private final List<ConnectionCallbacks> callbacks;
    private final List<OnConnectionFailedListener> failedListeners;
    private volatile boolean connected;

    private GoogleApiClient(Builder builder) {
        context = builder.context;
        apis = builder.apis;
        callbacks = builder.callbacks;
        failedListeners = builder.failedListeners;
    }

    public Context getContext() {
        return context;
    }

    public void connect() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (connected) {
                    return;
                }
                for (Api<?> api : apis) {
                    if (api.needsSignIn && GoogleSignInApi.getSignedInAccount() == null) {
                        Intent signIn = new Intent(GoogleSignInApi.ACTION_SIGN_IN).setPackage("com.google.android.gms");
                        PendingIntent resolution = PendingIntent.getActivity(context, 0, signIn, PendingIntent.FLAG_IMMUTABLE);
                        ConnectionResult result = new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, resolution,
                                api + " needs a signed-in account");
                        for (OnConnectionFailedListener listener : failedListeners) {
                            listener.onConnectionFailed(result);
                        }
                        return;
                    }
                }
                connected = true;
                for (ConnectionCallbacks callback : callbacks) {
                    callback.onConnected(null);
                }
            }
        });
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean hasConnectedApi(Api<?> api) {
        return connected && apis.contains(api);
    }

    public static final class Builder {
        private final Context context;
        private final List<Api<?>> apis = new ArrayList<Api<?>>();
        private final List<Scope> scopes = new ArrayList<Scope>();
        private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<OnConnectionFailedListener>();
        private View viewForPopups;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder addApi(Api<?> api) {
            apis.add(api);
            return this;
        }

        /**
         * This stub drops the options, while the library hands them to the API it connects.
         */
        public <O> Builder addApi(Api<O> api, O options) {
            apis.add(api);
            return this;
        }

        /**
         * This stub only stores the scopes and connecting ignores them, while the library requests
         * them when connecting.
         */
        public Builder addScope(Scope scope) {
            scopes.add(scope);
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callback) {
            callbacks.add(callback);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        /**
         * This stub only stores the view, while the library uses it to place connection popups.
         */
        public Builder setViewForPopups(View view) {
            viewForPopups = view;
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}
