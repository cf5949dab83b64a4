/*
 * Turns connectivity-change broadcasts into NetworkStatusEvent posts on an Otto bus. It remembers
 * the last status so that new subscribers receive it through the producer method. register must be
 * called to enable both the bus producer and the broadcast.
 */
package com.norsazo.newton.infrastructure;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.squareup.otto.Bus;
import com.squareup.otto.Produce;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class NetworkReceiver extends BroadcastReceiver {
    private final Bus bus;
    /**
     * Null until the first broadcast, and also whenever there is no active network.
     */
    private NetworkInfo currentStatus;

    @Inject
    public NetworkReceiver(Bus bus) {
        this.bus = bus;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        currentStatus = conn.getActiveNetworkInfo();

        bus.post(new NetworkStatusEvent(currentStatus));
    }

    @Produce
    public NetworkStatusEvent produceCurrentStatus() {
        return new NetworkStatusEvent(currentStatus);
    }

    public void register(Context context) {
        bus.register(this);
        context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static class NetworkStatusEvent {
        public final NetworkInfo networkInfo;

        public NetworkStatusEvent(NetworkInfo networkInfo) {
            this.networkInfo = networkInfo;
        }

        public boolean isConnected() {
            // A null NetworkInfo counts as disconnected.
            return networkInfo != null && networkInfo.isConnected();
        }
    }
}
