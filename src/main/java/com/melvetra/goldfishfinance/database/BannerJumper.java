/*
 * Turns a BannerBean into a started Activity. jump maps the module to an activity class, copies
 * every param into a String extra, adds isNeedFlush, and adds a new-task flag when the context is
 * not an Activity. The other methods are static device and app queries, and most of them read from
 * the application that x.app() returns. Several are plain aliases of one another: getAppVersion,
 * getSystemVersion, getDeviceModel and getDeviceNumber each call one other method.
 */
package com.melvetra.goldfishfinance.database;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import cn.jpush.android.api.JPushInterface;

import com.melvetra.goldfishfinance.activity.BannerQuotationActivity;
import com.melvetra.goldfishfinance.activity.HotNewsDetailsActivity;
import com.melvetra.goldfishfinance.activity.LiveDetailActivity20170427;
import com.melvetra.goldfishfinance.activity.NewPlayerDetailsActivity;
import com.melvetra.goldfishfinance.activity.OpinionDetailsActivity;
import com.melvetra.goldfishfinance.bean.BannerBean;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Map;

import org.xutils.x;

/**
 * Opens the screen a banner or a push message points to, and reads device and app information.
 */
public class BannerJumper {

    /**
     * Behaves like the three-argument form with isNeedFlush set to false.
     */
    public static void jump(Context context, BannerBean banner) {
        jump(context, banner, false);
    }

    /**
     * module picks the screen: hotNews 热点新闻详情, expertView 专家观点详情, quotation 网页, live 直播,
     * video 点播. Every params entry is passed on as a String extra of the same name, e.g.
     * hotNewsId and contentUrl for hotNews, videoName and videoPath for live, name and path for
     * video. Unknown modules open nothing.
     */
    public static void jump(Context context, BannerBean banner, boolean isNeedFlush) {
        Class<?> target;
        // String.valueOf turns a null module into the text "null", which falls to the default case
        // instead of throwing in the switch.
        switch (String.valueOf(banner.getModule())) {
            case "hotNews":
                target = HotNewsDetailsActivity.class;
                break;
            case "expertView":
                target = OpinionDetailsActivity.class;
                break;
            case "quotation":
                target = BannerQuotationActivity.class;
                break;
            case "live":
                target = LiveDetailActivity20170427.class;
                break;
            case "video":
                target = NewPlayerDetailsActivity.class;
                break;
            default:
                // No screen is started and no Intent is built.
                return;
        }
        Intent intent = new Intent(context, target);
        if (banner.getParams() != null) {
            for (Map.Entry<String, String> param : banner.getParams().entrySet()) {
                // Values keep their key names, so the target screen reads them with getStringExtra
                // under the same names used in the JSON params.
                intent.putExtra(param.getKey(), param.getValue());
            }
        }
        // This is put after the params, so a param that is itself named isNeedFlush is replaced by
        // this boolean.
        intent.putExtra("isNeedFlush", isNeedFlush);
        // 推送点击时 context 不是 Activity
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an Activity without this flag
            // throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 10dp at density
        // 2.75 gives 27.5 + 0.5, which truncates to 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static String getVersionName() {
        // When the package is not found, the empty fallback PackageInfo gives a null name here.
        return getPackageInfo().versionName;
    }

    public static int getVersionCode() {
        // The empty fallback PackageInfo gives 0 here.
        return getPackageInfo().versionCode;
    }

    public static String getAppVersion() {
        return getVersionName();
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getSystemVersion() {
        return getOsVersion();
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getDeviceModel() {
        return getModel();
    }

    public static String getDeviceType() {
        return "ANDROID";
    }

    // 设备号 (ANDROID_ID)
    public static String getDeviceId() {
        // Reads ANDROID_ID from Settings.Secure through the application's ContentResolver.
        return Settings.Secure.getString(x.app().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceNumber() {
        return getDeviceId();
    }

    // 极光推送注册号
    public static String getRegistrationId() {
        // Asks the JPush library for the registration id of the application.
        return JPushInterface.getRegistrationID(x.app());
    }

    // 运营商
    public static String getCarrierOperator() {
        // The network operator name comes from the TelephonyManager of the application.
        return ((TelephonyManager) x.app().getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
    }

    // 渠道号，只有一个发布渠道
    public static String getUploadChannel() {
        return "official";
    }

    public static boolean getStatus(Context context) {
        // Returns whatever NetworkUtil.isConnected reports for the given context.
        return NetworkUtil.isConnected(context);
    }

    public static String getMacAddress() {
        WifiManager wifiManager = (WifiManager) x.app().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Reads the MAC from the current Wi-Fi connection info of the application's WifiManager.
        return wifiManager.getConnectionInfo().getMacAddress();
    }

    // 第一个非回环的 IPv4 地址
    public static String getIpAddress() {
        try {
            // Walks the interfaces in the order the system lists them and returns the first IPv4
            // address that is not loopback, skipping IPv6 entirely. When several interfaces are
            // up, that order decides which address is returned.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        // Also returned when no interface has a non-loopback IPv4 address.
        return "";
    }

    private static PackageInfo getPackageInfo() {
        try {
            return x.app().getPackageManager().getPackageInfo(x.app().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Falls back to an empty PackageInfo instead of null, so the version getters give null
            // or 0 rather than throwing.
            return new PackageInfo();
        }
    }
}
