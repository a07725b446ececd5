/*
 * Signs the user in with a phone number and password. loginEvent checks the inputs in a fixed
 * order and hides the soft keyboard. It then posts the credentials together with device details as
 * JSON. On success the token, password and user info are saved through UserPrefs, the UserInfo is
 * posted on EventBus, and the screen closes. The forgot-password and register links open their
 * screens and finish this one. onCreate pre-fills the last saved phone number.
 */
package com.melvetra.goldfishfinance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.gson.Gson;
import com.melvetra.goldfishfinance.R;
import com.melvetra.goldfishfinance.base.BaseActivity;
import com.melvetra.goldfishfinance.bean.UserInfo;
import com.melvetra.goldfishfinance.config.AppConfig;
import com.melvetra.goldfishfinance.database.BannerJumper;
import com.melvetra.goldfishfinance.database.ToastUtil;
import com.melvetra.goldfishfinance.database.UserPrefs;
import com.melvetra.goldfishfinance.http.HttpUtil;
import com.melvetra.goldfishfinance.http.ResponseCallback;
import com.melvetra.goldfishfinance.ui.ClearEditText;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 登录
 */
@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity {
    private static final String TAG = LoginActivity.class.getSimpleName();
    public static String loginUrl = AppConfig.BASE_URL + "/user/login";
    @ViewInject(R.id.phone_et)
    ClearEditText phoneEdit;
    @ViewInject(R.id.pwd_et)
    ClearEditText passwordEdit;

    /**
     * Accepts 11 digits starting with 13, 14, 15, 17 or 18; for example "13812345678" matches and
     * "16012345678" does not. Pattern.matcher throws on null, so callers check for empty input
     * first.
     */
    public static boolean isValidPhone(final String phone) {
        Pattern p = Pattern.compile("^((13[0-9])|(15[0-9])|(18[0-9])|(17[0-9])|(14[0-9]))\\d{8}$");
        Matcher m = p.matcher(phone);
        return m.matches();
    }

    @Event(R.id.forgetPwd_tv)
    private void forgetPwdEvent(View view) {
        Intent intent = new Intent(this, ForgetPwdActivity.class);
        // Passes UserInfo.forgetPwd under "forgetPwd"; finishing means Back does not return to
        // this login screen.
        intent.putExtra("forgetPwd", UserInfo.forgetPwd);
        startActivity(intent);
        finish();
    }

    @Event(R.id.login_btn)
    private void loginEvent(View view) {
        // Checks run in order and the first failure shows its toast and stops, so no request is
        // sent. A password shorter than 6 or longer than 18 characters is rejected locally with
        // the same message as wrong credentials; for example, 5 characters never reach the server.
        if (TextUtils.isEmpty(phoneEdit.getText())) {
            ToastUtil.show("请输入您的手机号");
        } else if (!isValidPhone(phoneEdit.getText().toString())) {
            ToastUtil.show("请输入正确的手机号");
        } else if (TextUtils.isEmpty(passwordEdit.getText())) {
            ToastUtil.show("请输入密码");
        } else if (passwordEdit.getText().length() < 6 || passwordEdit.getText().length() > 18) {
            ToastUtil.show("手机号或密码错误");
        } else {
            InputMethodManager methodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // toggleSoftInput with HIDE_NOT_ALWAYS is meant to close the open keyboard before the
            // loading view appears.
            if (methodManager.isActive()) {
                methodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
            Map<String, Object> params = new HashMap<>();
            params.put("phone", phoneEdit.getText().toString());
            params.put("password", passwordEdit.getText().toString());
            // The server gets a fixed device type plus OS version, model, IP, MAC and push
            // registration id from BannerJumper.
            params.put("loginEquip", "ANDROID");
            params.put("loginOS", BannerJumper.getOsVersion());
            params.put("loginModel", BannerJumper.getModel());
            params.put("loginIp", BannerJumper.getIpAddress());
            params.put("loginMAC", BannerJumper.getMacAddress());
            params.put("registrationId", BannerJumper.getRegistrationId());

            try {
                // Both callbacks call hideLoading, so the loading view is removed whether the
                // request succeeds or fails.
                showLoading();
                HttpUtil.postJson(loginUrl, HttpUtil.toJson(params), new ResponseCallback<JSONObject>() {
                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        hideLoading();
                        super.onError(ex, isOnCallback);
                    }

                    @Override
                    public void onSuccess(JSONObject result) {
                        hideLoading();
                        super.onSuccess(result);
                        if (mJsonStr != null) {
                            //后台返回token
                            Gson parser = new Gson();
                            // The response is parsed twice: once as a string map to take the
                            // "token" value, and once as UserInfo. The typed phone number is then
                            // set on the user before it is saved.
                            Map<String, String> map = parser.fromJson(mJsonStr, new com.google.gson.reflect.TypeToken<Map<String, String>>() {
                            }.getType());
                            UserPrefs.setToken(map.get("token"));
                            //用户信息
                            UserInfo userInfo = UserInfo.getUserInfo(mJsonStr);
                            userInfo.setPhone(phoneEdit.getText().toString());
                            UserPrefs.setPwd(passwordEdit.getText().toString());
                            UserPrefs.saveUser(userInfo);
                            // Posting the UserInfo lets any registered subscriber react to the new
                            // login before this screen finishes.
                            EventBus.getDefault().post(userInfo);
                            ToastUtil.show("登录成功");
                            finish();
                        }
                    }
                });
            } catch (Exception e) {

            }
        }
    }

    @Event(R.id.register_tv)
    private void registerEvent(View view) {
        startActivity(new Intent(this, RegisterActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        phoneEdit.setText(UserPrefs.getPhone());
        // Puts the cursor after the pre-filled number so typing appends to it.
        phoneEdit.setSelection(phoneEdit.getText().toString().length());
    }
}
