/*
 * Turns connectivity broadcasts into EventBus events. One shared receiver instance is registered
 * with a context. Each matching broadcast is classified and posted as a TabPosition whose position
 * carries the state: 0 for no connection, 1 for network type 1, and -1 for any other connected
 * type. The static connected flag is set only in the 0 and 1 cases, and lastNetwork only in case
 * 1. In the -1 case both keep their earlier values.
 */
package com.melvetra.goldfishfinance.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.melvetra.goldfishfinance.bean.TabPosition;
import com.melvetra.goldfishfinance.database.NetworkUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class ConnectivityReceiver extends BroadcastReceiver {
    private static final String TAG = ConnectivityReceiver.class.getSimpleName();

    private static BroadcastReceiver instance = null;

    private static boolean connected = false;
    private static NetworkUtil.NetworkState lastNetwork;
    private static ArrayList<Object> pendingEvents = new ArrayList<>();

    private TabPosition connectivityEvent;

    /**
     * Creates the shared receiver on first use, checking again under the class lock so two threads
     * cannot both create one.
     */
    public static BroadcastReceiver getInstance() {
        if (instance == null) {
            synchronized (ConnectivityReceiver.class) {
                if (instance == null) {
                    instance = new ConnectivityReceiver();
                }
            }
        }
        return instance;
    }

    public static void register(Context context) {
        IntentFilter connectionFilter = new IntentFilter();
        connectionFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Going through getInstance makes register and unregister act on the same object.
        context.registerReceiver(getInstance(), connectionFilter);
    }

    public static void unregister(Context context) {
        // Does nothing when no instance has been created yet.
        if (instance != null) {
            context.unregisterReceiver(ConnectivityReceiver.getInstance());
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        connectivityEvent = new TabPosition();

        // Whichever instance the system delivers to becomes the shared one returned by getInstance
        // afterwards.
        instance = this;
        // The app-defined action is handled exactly like the system connectivity action.
        if (intent.getAction().equalsIgnoreCase(ConnectivityManager.CONNECTIVITY_ACTION)
                || intent.getAction().equalsIgnoreCase("com.melvetra.goldfishfinance.CONNECTIVITY_CHANGE")) {
            if (!NetworkUtil.isConnected(context)) {
                connected = false;
                connectivityEvent.setPosition(0);
            } else {
                // Network type 1 is the only connected case that sets connected and records the
                // network state.
                if (NetworkUtil.getNetworkType() == 1) {
                    connected = true;
                    lastNetwork = NetworkUtil.getNetworkState(context);
                    connectivityEvent.setPosition(1);
                } else {
                    connectivityEvent.setPosition(-1);
                }
            }

            // One event is posted per matching broadcast, after its position is set. Other actions
            // post nothing.
            EventBus.getDefault().post(connectivityEvent);
        }
    }
}
