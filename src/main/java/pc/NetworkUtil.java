/*
 * One shared instance asks ConnectivityManager for the active network.
 */
package pc;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network.
 */
public class NetworkUtil {
    public static final NetworkUtil instance = new NetworkUtil();

    public boolean isConnected(Context context) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // With no active network the call gives null, which reads as not connected.
        return network != null && network.isConnected();
    }
}
