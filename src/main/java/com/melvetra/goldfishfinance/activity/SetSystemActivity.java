/*
 * Push-notification settings screen with a version label and an update check. onCreate fetches the
 * three push states for this device's registration ID and sets the switches; only then are their
 * listeners attached, so these programmatic changes are not sent back. Each later toggle PUTs that
 * switch's key with "ON" or "OFF" and shows the server's reply. The update text asks the server
 * whether a newer version exists and shows the version dialog when it does. Back is swallowed
 * while that dialog is showing.
 */
package com.melvetra.goldfishfinance.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvetra.goldfishfinance.R;
import com.melvetra.goldfishfinance.base.BaseActivity;
import com.melvetra.goldfishfinance.bean.PhoneVersion;
import com.melvetra.goldfishfinance.config.AppConfig;
import com.melvetra.goldfishfinance.database.BannerJumper;
import com.melvetra.goldfishfinance.database.ToastUtil;
import com.melvetra.goldfishfinance.http.HttpUtil;
import com.melvetra.goldfishfinance.http.ResponseCallback;
import com.melvetra.goldfishfinance.ui.UpdateDialogs;
import com.melvetra.goldfishfinance.ui.VersionUpdateDialog;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 消息推送设置
 */
@ContentView(R.layout.activity_set_system)
public class SetSystemActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    private static final String TAG = SetSystemActivity.class.getSimpleName();
    @ViewInject(R.id.consult_switch)
    private Switch consultSwitch;
    @ViewInject(R.id.info_switch)
    private Switch infoSwitch;
    @ViewInject(R.id.live_switch)
    private Switch liveSwitch;
    @ViewInject(R.id.tvVerson)
    private TextView versionText;

    /**
     * GET of the current push states for a registration ID.
     */
    private String pushUrl = AppConfig.BASE_URL + "/usersetting/push";
    /**
     * PUT of one changed push state; the body holds the registration ID plus one switch key.
     */
    private String pushSetUrl = AppConfig.BASE_URL + "/usersetting/pushset";
    /**
     * GET of version information for the installed version name.
     */
    public static String appVersionUrl = AppConfig.BASE_URL + "/percenter/appversion";

    /**
     * Holds the raw value from the server; only the exact text "ON" checks a switch.
     */
    private String consultPushState;
    private String infoPushState;
    private String livePushState;
    private VersionUpdateDialog versionDialog;
    private boolean loading = false;
    private String offState = "OFF";
    private boolean updating = false;
    int count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        versionDialog = new VersionUpdateDialog(this, R.style.VersionUpdDialog);
        loadPushSettings();
        versionText.setText(BannerJumper.getVersionName());
    }

    /**
     * 初始化开关
     */
    private void initSwitches() {
        // The tags double as the keys sent to the server, so they must match the keys read in
        // loadPushSettings: consultPush, infomationPush and livePush.
        consultSwitch.setOnCheckedChangeListener(this);
        consultSwitch.setTag("consultPush");
        infoSwitch.setOnCheckedChangeListener(this);
        infoSwitch.setTag("infomationPush");
        liveSwitch.setOnCheckedChangeListener(this);
        liveSwitch.setTag("livePush");
    }


    /**
     * 开关状态变化
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Example: switching the info switch on sends {"registrationId": id, "infomationPush":
        // "ON"}.
        String setting = isChecked? "ON":"OFF";
        updatePushSetting(compoundButton.getTag().toString(), setting);
    }

    /**
     * 设置状态变更
     */
    private void updatePushSetting(String tag, String setting) {
        // showLoading is matched by hideLoading in onFinished, so success and failure both clear
        // it.
        SetSystemActivity.super.showLoading();
        Map<String, String> params = new HashMap<String, String>();
        params.put("registrationId", BannerJumper.getRegistrationId());
        params.put(tag, setting);
        HttpUtil.putJson(pushSetUrl, HttpUtil.toJson(params), new ResponseCallback<String>(){
            @Override
            public void onFinished() {
                // Runs whether the request succeeded or failed, which is why hiding the loading
                // view lives here.
                super.onFinished();
                SetSystemActivity.super.hideLoading();
            }

            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                if (mJsonStr != null) {
                    // The server's reply is shown as the toast with its quotes removed.
                    ToastUtil.show(mJsonStr.replace("\"", ""));
                }
            }
        });
    }

    /**
     * 加载开关的状态
     */
    private void loadPushSettings() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("registrationId", BannerJumper.getRegistrationId());
        HttpUtil.get2(pushUrl, params, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                if (mJsonStr != null) {
                    Map<String, String> map = new Gson().fromJson(mJsonStr,new TypeToken<Map<String, String>>(){}.getType());
                    consultPushState = map.get("consultPush");
                    infoPushState = map.get("infomationPush");
                    livePushState = map.get("livePush");
                    // Any value other than exactly "ON" leaves the switch unchecked.
                    if (consultPushState.equals("ON")) {
                        consultSwitch.setChecked(true);
                    }else {
                        consultSwitch.setChecked(false);
                    }
                    if (infoPushState.equals("ON")) {
                        infoSwitch.setChecked(true);
                    }else {
                        infoSwitch.setChecked(false);
                    }
                    if (livePushState.equals("ON")) {
                        liveSwitch.setChecked(true);
                    }else {
                        liveSwitch.setChecked(false);
                    }
                    // Listeners are attached only after the states are applied; attached earlier,
                    // each setChecked above would send a PUT. If this request never succeeds, the
                    // switches stay without listeners and toggles are not sent.
                    initSwitches();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed: it closes the screen only when the version dialog is
        // not showing, and otherwise does nothing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!versionDialog.isShowing()) {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any update dialogs so they do not outlive this activity.
        UpdateDialogs.dismiss();
    }

    @Event(R.id.updateText)
    private void updEvent(View view) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("version", BannerJumper.getVersionName());
        HttpUtil.get2(appVersionUrl, params, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                if (mJsonStr != null) {
                    PhoneVersion phoneVersion = PhoneVersion.getPhoneVersion(mJsonStr);
                    // An updateLevel of 0 means the installed version is current; any other level
                    // opens the update dialog with the returned details.
                    if (phoneVersion.getUpdateLevel() != 0) {
                        // 有新版本，弹出更新提示
                        versionDialog.showUpdate(phoneVersion);
                    } else {
                        // 已是最新
                        ToastUtil.show("当前版本已是最新版本");
                    }
                }
            }
        });
    }


}
