package com.mivorio.dev86290.app238578;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Connection speed, for the live stream's polling delays.
 */
final class NetworkStatus {

    private NetworkStatus() {
    }

    /**
     * Wi-Fi and Ethernet count as fast; a mobile or missing connection as slow.
     */
    static boolean isFastConnection(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected()
                && (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_ETHERNET);
    }
}
