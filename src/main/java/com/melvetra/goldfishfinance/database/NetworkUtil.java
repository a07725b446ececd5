/*
 * Reports the current connection as a code from 0 to 4, based on the active network's type and,
 * for mobile networks, its radio subtype. getNetworkState maps that code to the enum constant at
 * the same position, and the no-argument overload takes its context from x.app().
 */
package com.melvetra.goldfishfinance.database;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.xutils.x;

/**
 * 网络类型：0 无网络，1 WIFI，2/3/4 移动网络 2G/3G/4G。
 */
public class NetworkUtil {

    /**
     * The constant order must stay NONE, WIFI, MOBILE_2G, MOBILE_3G, MOBILE_4G, because
     * getNetworkState indexes values() with the numeric code.
     */
    public enum NetworkState {
        NONE, WIFI, MOBILE_2G, MOBILE_3G, MOBILE_4G
    }

    public static int getNetworkType() {
        return getNetworkType(x.app());
    }

    public static boolean isConnected(Context context) {
        return getNetworkType(context) != 0;
    }

    public static NetworkState getNetworkState(Context context) {
        return NetworkState.values()[getNetworkType(context)];
    }

    private static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Any connected network that is not mobile, such as Ethernet, is reported as 1, the same
        // code as Wi-Fi.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return 1;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 2;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_NR:
                return 4;
            // Every mobile subtype not listed above, including unknown ones, counts as 3G.
            default:
                return 3;
        }
    }
}
