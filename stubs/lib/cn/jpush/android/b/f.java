// Stand-in for JPush's JPushInterface (reached as cn.jpush.android.b.f): no push service; keeps a registration id for the install and broadcasts it on init.
package cn.jpush.android.b;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class f {
    /** ACTION_REGISTRATION_ID */
    public static final String b_3 = "cn.jpush.android.intent.REGISTRATION";
    /** ACTION_MESSAGE_RECEIVED */
    public static final String e = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    /** ACTION_NOTIFICATION_RECEIVED */
    public static final String f = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    /** ACTION_NOTIFICATION_OPENED */
    public static final String g = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    /** ACTION_RICHPUSH_CALLBACK */
    public static final String E = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    /** ACTION_CONNECTION_CHANGE */
    public static final String a_3 = "cn.jpush.android.intent.CONNECTION";
    /** EXTRA_REGISTRATION_ID */
    public static final String l_2 = "cn.jpush.android.REGISTRATION_ID";
    /** EXTRA_MESSAGE */
    public static final String t = "cn.jpush.android.MESSAGE";
    /** EXTRA_NOTIFICATION_ID (int) */
    public static final String x = "cn.jpush.android.NOTIFICATION_ID";
    /** EXTRA_EXTRA (JSON text) */
    public static final String w = "cn.jpush.android.EXTRA";
    /** EXTRA_ALERT */
    public static final String s = "cn.jpush.android.ALERT";
    /** EXTRA_NOTIFICATION_TITLE */
    public static final String o = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    /** EXTRA_CONNECTION_CHANGE (boolean) */
    public static final String k = "cn.jpush.android.CONNECTION_CHANGE";

    private static boolean debugMode;

    /** setDebugMode */
    public static void a(boolean debug) {
        debugMode = debug;
    }

    /** init: registers the install and tells the app's receivers its registration id. */
    public static void a(Context context) {
        String id = b(context);
        if (debugMode) Log.d("JPush", "init, registration id " + id);
        Intent intent = new Intent(b_3);
        intent.addCategory(context.getPackageName());
        intent.setPackage(context.getPackageName());
        intent.putExtra(l_2, id);
        context.sendBroadcast(intent);
    }

    /** getRegistrationID: made once for the install and kept. */
    public static String b(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("jpush", Context.MODE_PRIVATE);
        String id = prefs.getString("registration_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            prefs.edit().putString("registration_id", id).apply();
        }
        return id;
    }
}
