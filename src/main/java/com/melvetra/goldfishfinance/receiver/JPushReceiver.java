/*
 * Handles JPush broadcasts by action. A new registration ID is reported to the server with all
 * three push settings ON. Custom messages go out on EventBus as RefreshEvent. Received
 * notifications are saved to the database as unread NotifyInfo rows under their notification ID.
 * Opened notifications look that row up by the same ID and route through BannerJumper. An opened
 * notification therefore finds its data only if its received broadcast was saved first. Rich-push
 * callbacks, connection changes and any other action are only logged.
 */
package com.melvetra.goldfishfinance.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvetra.goldfishfinance.bean.BannerBean;
import com.melvetra.goldfishfinance.bean.NotifyInfo;
import com.melvetra.goldfishfinance.bean.RefreshEvent;
import com.melvetra.goldfishfinance.config.AppConfig;
import com.melvetra.goldfishfinance.database.BannerJumper;
import com.melvetra.goldfishfinance.database.DbUtils;
import com.melvetra.goldfishfinance.http.HttpUtil;
import com.melvetra.goldfishfinance.http.ResponseCallback;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class JPushReceiver extends BroadcastReceiver {
    /**
     * Built once at class load from the configured API base; registerDevice posts to it.
     */
    private static final String pushUrl = AppConfig.API_URL_BASE + "/usersetting/push";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // formatExtras walks the whole bundle on every broadcast, before any action is checked,
        // only to build this log line.
        Log.d("JPush", "[JPushReceiver] onReceive - " + intent.getAction() + ", extras: " + formatExtras(bundle));

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            // The registration ID read here is the token that registerDevice sends to the server.
            Log.d("JPush", "[JPushReceiver] 接收Registration Id : " + bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID));
            // send the Registration Id to your server...
            registerDevice(context, bundle);
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Log.d("JPush", "[JPushReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            // The message text is not displayed here; it only travels on inside a RefreshEvent.
            handleCustomMessage(context, bundle);
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.d("JPush", "[JPushReceiver] 接收到推送下来的通知");
            // This notification ID is the key the stored row is saved under and later found by
            // when the notification is opened.
            int notificationId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            Log.d("JPush", "[JPushReceiver] 接收到推送下来的通知的ID: " + notificationId);
            Log.d("JPush", "[JPushReceiver] 接收到推送下来的通知的msg: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
            saveNotification(bundle);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.d("JPush", "[JPushReceiver] 用户点击打开了通知");
            // open the interface
            openNotificationBanner(context, bundle);
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            Log.d("JPush", "[JPushReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            // Defaults to false if the extra is absent; the new state is only logged.
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            Log.w("JPush", "[JPushReceiver]" + intent.getAction() +" connected state change to "+connected);
        } else {
            Log.d("JPush", "[JPushReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    /**
     * 保存用户通知
     *
     * @param bundle
     */
    private void saveNotification(Bundle bundle) {
        try {
            // getInfo parses the JSON extra. The SDK's ID, alert text and title are then set on
            // the result, and read is set to false so each saved notification starts unread.
            NotifyInfo info = NotifyInfo.getInfo(bundle.getString(JPushInterface.EXTRA_EXTRA));
            info.setId(bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID));
            info.setContent(bundle.getString(JPushInterface.EXTRA_ALERT));
            info.setTitle(bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE));
            info.setRead(false);

            // A failure in parsing or saving is logged, and the notification is then not stored.
            DbUtils.getDb().save(info);
        } catch (Exception ex) {
            Log.e("JPush", ex.getMessage());
        }
    }

    /**
     * 打开一个用户通知
     *
     * @param context
     * @param bundle
     */
    private void openNotificationBanner(Context context, Bundle bundle) {
        // Only logs the jumper status; it does not affect what opens.
        Log.d("JPush", "" + BannerJumper.getStatus(context));
        int id = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);

        try {
            // Looks up the row saved on receipt. If none was saved, using the result fails, the
            // catch logs it, and nothing opens.
            NotifyInfo info = DbUtils.getDb().findById(NotifyInfo.class, id);
            Gson parser = new Gson();
            // The anonymous TypeToken subclass captures Map<String, String>, so Gson builds a
            // typed map from the stored params JSON.
            java.lang.reflect.Type t = new TypeToken<Map<String, String>>() {
            }.getType();
            Map<String, String> params = parser.fromJson(info.getParams(), t);
            // BannerJumper picks the destination from the stored module and the params map.
            BannerJumper.jump(context, new BannerBean(info.getModule(), params));
        } catch (Exception ex) {
            Log.e("JPush", ex.getMessage());
        }
    }

    // 打印所有的 Intent extra 数据
    private static String formatExtras(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        // Each key is read with the type it holds: the notification ID as int, the connection flag
        // as boolean, and the rest as strings. The JSON extra is expanded key by key, so an extra
        // {"a":"1","b":"2"} adds two lines ending "[a - 1]" and "[b - 2]".
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                // An empty extra is logged and adds no line.
                if (bundle.getString(JPushInterface.EXTRA_EXTRA).isEmpty()) {
                    Log.i("JPush", "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" + myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException ex) {
                    // If parsing fails, this key adds no lines and the loop moves on to the next
                    // key.
                    Log.e("JPush", "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    /**
     * 向服务器上报推送注册ID
     *
     * @param context
     * @param bundle
     */
    private void registerDevice(Context context, Bundle bundle) {
        String token = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID); // device token

        Map<String, String> map = new HashMap<>();
        // The registration ID is sent together with all three push settings set to ON.
        map.put("registrationId", token);
        map.put("consultPush", "ON");
        map.put("infomationPush", "ON");
        map.put("livePush", "ON");
        // The body is the map serialized by HttpUtil.toJson. The response is handed to the base
        // callback's onSuccess.
        HttpUtil.postJson(JPushReceiver.pushUrl, HttpUtil.toJson(map), new ResponseCallback<String>() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                if (mJsonStr != null) {
                }
            }
        });
    }

    /**
     * 处理用户自定义消息
     *
     * @param context
     * @param bundle
     */
    private void handleCustomMessage(Context context, Bundle bundle) {
        String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
        // Subscribers receive the raw message text and decide what to refresh.
        EventBus.getDefault().post(new RefreshEvent(message));
    }
}
