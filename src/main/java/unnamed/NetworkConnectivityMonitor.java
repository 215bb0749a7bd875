/*
 * Watches network connectivity and tells a Glide ConnectivityListener when it flips between
 * connected and disconnected. onStart registers a broadcast receiver for connectivity changes and
 * onStop removes it. Between the two, each broadcast re-reads the active network, and the listener
 * hears only real changes, judged against the connected field.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bumptech.glide.manager.ConnectivityMonitor;

class NetworkConnectivityMonitor implements ConnectivityMonitor {
    private final Context appContext;
    private boolean connected;
    private final ConnectivityMonitor.ConnectivityListener listener;
    private final BroadcastReceiver receiver;
    private boolean registered;

    public NetworkConnectivityMonitor(Context context, ConnectivityMonitor.ConnectivityListener listener) {
        this.receiver=new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                // Old and new state are compared so that broadcasts which leave connectivity
                // unchanged do not reach the listener.
                boolean wasConnected=NetworkConnectivityMonitor.this.connected;
                NetworkConnectivityMonitor.this.connected=NetworkConnectivityMonitor.this.isNetworkConnected(context);
                if (wasConnected != NetworkConnectivityMonitor.this.connected) {
                    NetworkConnectivityMonitor.this.listener.onConnectivityChanged(NetworkConnectivityMonitor.this.connected);
                }
            }
        };
        // register and unregister both go through this application context, so the same context
        // that added the receiver removes it.
        this.appContext=context.getApplicationContext();
        this.listener=listener;
    }

    private void register() {
        if (!this.registered) {
            // The state is read before registering, so the first broadcast is compared with the
            // current state rather than a stale one.
            this.connected=isNetworkConnected(this.appContext);
            this.appContext.registerReceiver(this.receiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
            this.registered=true;
        }
    }

    private void unregister() {
        // The flag keeps onStop() idempotent; unregistering a receiver that is not registered throws
        // IllegalArgumentException.
        if (this.registered) {
            this.appContext.unregisterReceiver(this.receiver);
            this.registered=false;
        }
    }

    private boolean isNetworkConnected(Context context) {
        // "connectivity" is Context.CONNECTIVITY_SERVICE; with no active network the result is
        // null, which counts as disconnected.
        NetworkInfo networkInfo=((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    @Override
    public void onStart() {
        register();
    }

    @Override
    public void onStop() {
        unregister();
    }

    @Override
    public void onDestroy() {
    }
}
