/*
 * Tells whether a context currently lacks a connected active network.
 */
package com.android.base.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Network {
    private final Context context;

    private Network(Context context) {
        this.context = context;
    }

    public static Network with(Context context) {
        return new Network(context);
    }

    public boolean isUnavailable() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No connectivity service, no active network, or a network that is not yet connected all
        // count as unavailable.
        return info == null || !info.isConnected();
    }
}
