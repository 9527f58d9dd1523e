/*
 * Reports whether the device has an active network, counting a connection that is still being set
 * up as connected.
 */
package com.solbevia.alofa.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.solbevia.alofa.enums.ConnectionState;

public class NetworkUtil {

    private NetworkUtil() {
    }

    public static ConnectionState retrieveConnectionState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // UNKNOWN is returned only when ConnectivityManager is unavailable; having no active
        // network gives DISCONNECTED.
        if (cm != null) {
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            return activeNetwork != null && activeNetwork.isConnectedOrConnecting() ? ConnectionState.CONNECTED : ConnectionState.DISCONNECTED;
        }
        return ConnectionState.UNKNOWN;
    }
}
