/*
 * Handles two flows chosen by intent extras: resetting a forgotten password with a typed phone
 * number, and changing the password of the logged-in user, whose number is shown as the phone
 * field's hint. Requesting an SMS code disables the code button and runs a 90-second countdown on
 * it. An SmsObserver registered on the SMS content URI reports codes through codeHandler, which
 * fills the code field. Confirming sends phone, password and smsCode as JSON by PUT, and on
 * success handleResult sends the user to LoginActivity, logging out first in the change-password
 * flow. The observer is registered in onCreate and unregistered in onDestroy.
 */
package com.melvetra.goldfishfinance.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.melvetra.goldfishfinance.R;
import com.melvetra.goldfishfinance.base.BaseActivity;
import com.melvetra.goldfishfinance.bean.UserInfo;
import com.melvetra.goldfishfinance.config.AppConfig;
import com.melvetra.goldfishfinance.database.ToastUtil;
import com.melvetra.goldfishfinance.database.UserPrefs;
import com.melvetra.goldfishfinance.http.HttpUtil;
import com.melvetra.goldfishfinance.http.ResponseCallback;
import com.melvetra.goldfishfinance.sms.SmsObserver;
import com.melvetra.goldfishfinance.ui.ClearEditText;
import com.melvetra.goldfishfinance.ui.ShadeTextView;
import com.melvetra.goldfishfinance.ui.Titlebar;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_forget_pwd)
public class ForgetPwdActivity extends BaseActivity {

    private static final String TAG = ForgetPwdActivity.class.getSimpleName();

    private static String smsUrl = AppConfig.BASE_URL + "/sms/bar";
    private static String resetPwdUrl = AppConfig.BASE_URL + "/user/resetpassword";

    @ViewInject(R.id.cetPhoneF) private ClearEditText phoneEdit;
    @ViewInject(R.id.cetCodeF) private ClearEditText codeEdit;
    @ViewInject(R.id.cetPwdF) private ClearEditText pwdEdit;
    @ViewInject(R.id.btnCodeF) private Button codeButton;
    @ViewInject(R.id.tbPwd) private Titlebar titleBar;

    /**
     * Read from the "modifyPwd" extra (default 110) and compared with UserInfo.modifyPwd.
     */
    private int modifyPwdType;
    /**
     * Read from the "forgetPwd" extra (default 120) only when not in modify mode; otherwise it
     * keeps the int default 0.
     */
    private int forgetPwdType;
    private String pageTitle;
    /**
     * True exactly when modifyPwdType equals UserInfo.modifyPwd after onCreate; confirmEvent tests
     * this flag while btnCodeEvent tests modifyPwdType, and both choose the same phone source.
     */
    private boolean modifyMode = false;
    private SmsObserver smsObserver;

    // Receives the verification code read from incoming SMS
    public Handler codeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Expects the code under the "code" key of the message's Bundle.
            String code = msg.getData().getString("code");
            codeEdit.setText(code);
        }
    };

    /**
     * Runs 90000 ms with 1000 ms ticks; the label shows whole seconds left, e.g. 89500 ms displays
     * "89 s".
     */
    private CountDownTimer countDownTimer = new CountDownTimer(90 * 1000, 1000){

        @Override
        public void onTick(long millisUntilFinished) {
            codeButton.setText(millisUntilFinished / 1000 + " s");
        }

        @Override
        public void onFinish() {
            resetCodeButton();
        }
    };

    /**
     * Restores the enabled, clickable look and label; shared by the countdown's end and a failed
     * code request.
     */
    private void resetCodeButton(){
        codeButton.setEnabled(true);
        codeButton.setText(getResources().getString(R.string.login_code_btn_text));
        codeButton.setClickable(true);
        Drawable drawable= ContextCompat.getDrawable(this, R.drawable.login_btn_bg);
        codeButton.setBackground(drawable);
    }

    /**
     * The two checks are independent. In modify mode logout runs asynchronously, finishing this
     * screen on success, while LoginActivity starts at once; in forgot mode LoginActivity starts
     * and this screen finishes.
     */
    private void handleResult(int modifyPwdType, int forgetPwdType){
        if(modifyPwdType == UserInfo.modifyPwd){
            logout();
            Intent intent = new Intent(getBaseContext(), LoginActivity.class);
            startActivity(intent);
        }
        if(forgetPwdType == UserInfo.forgetPwd){
            Intent intent = new Intent(getBaseContext(), LoginActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Requires 6 to 18 characters from the listed set; e.g. "abc123" passes and "abc12" is one
     * character short.
     */
    public static boolean isValidPassword(String password){
        Pattern pattern = Pattern
                .compile("^[A-Za-z0-9`~!@#$%^&*()+=|{}':;',\\\\[\\\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]{6,18}$");
        Matcher matcher = pattern.matcher(password);
        return matcher.matches();
    }

    /**
     * Sends a DELETE with the stored phone. On a non-null reply it clears UserPrefs before posting
     * UserInfo(true) on EventBus, then finishes.
     */
    private void logout(){
        showLoading();
        Map<String, Object> param = new HashMap<>();
        param.put("phone", UserPrefs.getPhone());
        HttpUtil.delete(MyCenterActivity.logoutUrl, param, new ResponseCallback<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                hideLoading();
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onSuccess(String result) {
                hideLoading();
                super.onSuccess(result);
                if(null != mJsonStr) {
                    ToastUtil.show(mJsonStr.replace("\"", ""));
                    UserPrefs.logout();
                    EventBus.getDefault().post(new UserInfo(true));
                    finish();
                }
            }
        });
    }

    public static boolean isPhoneNumber(String phoneNumber){
        Pattern pattern = Pattern
                .compile("^((13[0-9])|(15[0-9])|(18[0-9])|(17[0-9]))\\d{8}$");
        Matcher matcher = pattern.matcher(phoneNumber);
        return matcher.matches();
    }

    @Event(R.id.btnCodeF)
    private void btnCodeEvent(View v){
        // Phone checks run only in the forgot flow; a logged-in user must also type the number
        // stored in UserPrefs.
        if(forgetPwdType == UserInfo.forgetPwd){
            if(TextUtils.isEmpty(phoneEdit.getText().toString())){
                ToastUtil.show("请输入手机号");
                return;
            }
            if(!isPhoneNumber(phoneEdit.getText().toString())){
                ToastUtil.show("请输入正确手机号");
                return;
            }
            if(UserPrefs.isLoggedIn() && !phoneEdit.getText().toString().equals(UserPrefs.getPhone())){
                ToastUtil.showLong("您输入的手机号与登录手机号不匹配，请确认后再试");
                return;
            }
        }
        // Disables and greys the button and starts the countdown before the request, so repeated
        // taps are blocked while it is pending.
        codeButton.setEnabled(false);
        codeButton.setClickable(false);
        codeButton.setBackgroundColor(getResources().getColor(R.color.unable_gray));

        countDownTimer.start();

        Map<String, Object> param = new HashMap<>();
        if(modifyPwdType == UserInfo.modifyPwd){
            // In modify mode the field is disabled and its number is only the hint, so the hint is
            // sent instead of the text.
            param.put("phone", phoneEdit.getHint().toString());
        } else{
            param.put("phone", phoneEdit.getText().toString());
        }
        param.put("unregist", "true");
        try {
            HttpUtil.getWithoutToken(smsUrl, param, new ResponseCallback<String>() {
                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Stops the countdown and restores the button so the user can retry at once.
                    super.onError(ex, isOnCallback);
                    countDownTimer.cancel();
                    resetCodeButton();
                }

                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    // isNeedLogin is consulted only for a logged-in user; otherwise the reply goes
                    // straight to handleResponse.
                    if(UserPrefs.isLoggedIn()) {
                        if(isNeedLogin){
                            Intent i = new Intent(ForgetPwdActivity.this, LoginActivity.class);
                            startActivity(i);
                        } else{
                            handleResponse(mJsonStr);
                        }
                    } else {
                        handleResponse(mJsonStr);
                    }
                }

                // Called with mJsonStr, so result and mJsonStr are the same value. A literal true
                // body gives a sent notice, any other body is shown with quotes stripped, and null
                // restores the button as resetCodeButton does but with a fixed label.
                private void handleResponse(String result){
                    if(null != result){
                        if(mJsonStr.equals("true")) {
                            ToastUtil.show("验证码已发送，请注意查收");
                        } else{
                            ToastUtil.show(mJsonStr.replace("\"", ""));
                        }
                    } else {
                        countDownTimer.cancel();
                        codeButton.setText("获取验证码");
                        codeButton.setEnabled(true);
                        codeButton.setClickable(true);
                        codeButton.setBackgroundResource(R.drawable.login_btn_bg);
                    }
                }
            });
        } catch (Exception e) {
            // A synchronous failure leaves the button disabled until the countdown already started
            // reaches onFinish.
            e.printStackTrace();
        }

    }

    @Event(R.id.btnConfirmF)
    private void confirmEvent(View v){
        // Phone checks are skipped in modify mode because the number comes from the hint.
        if(!modifyMode){
            if(TextUtils.isEmpty(phoneEdit.getText())){
                ToastUtil.show("请填写手机号");
                return;
            } else if(!isPhoneNumber(phoneEdit.getText().toString())){
                ToastUtil.show("请正确填写手机号");
                return;
            }
        }

        // Only the first failing check shows a toast and no request is sent; the else branch runs
        // only when code and password are both present and the password matches isValidPassword.
        if(TextUtils.isEmpty(codeEdit.getText())){
            ToastUtil.show("请输入验证码");
        } else if(TextUtils.isEmpty(pwdEdit.getText())){
            ToastUtil.show("请输入密码");
        } else if(!isValidPassword(pwdEdit.getText().toString())){
            ToastUtil.show("密码需为6~18个半角字符，可为字母、数字，区分大小写");
        } else{
            InputMethodManager mgr = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
            if(mgr.isActive()) {
                mgr.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }

            Map<String, Object> param = new HashMap<>();
            if(modifyMode){
                param.put("phone", phoneEdit.getHint().toString());
            } else{
                param.put("phone", phoneEdit.getText().toString());
            }
            param.put("password", pwdEdit.getText().toString());
            param.put("smsCode", codeEdit.getText().toString());
            try {
                showLoading();
                HttpUtil.putJson(resetPwdUrl, HttpUtil.toJson(param), new ResponseCallback<String>() {
                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        hideLoading();
                        super.onError(ex, isOnCallback);
                    }

                    @Override
                    public void onSuccess(String result) {
                        hideLoading();
                        super.onSuccess(result);
                        if(isNeedLogin) {
                            startActivity(new Intent(ForgetPwdActivity.this, LoginActivity.class));
                        } else {
                            if(null != mJsonStr) {
                                ToastUtil.show(mJsonStr.replace("\"", ""));
                                // Passes the type fields read in onCreate, so the same intent
                                // extras decide where the user goes.
                                handleResult(modifyPwdType, forgetPwdType);
                            }
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if(null != intent){
            // The defaults 110 and 120 apply when the extras are absent and are compared with the
            // UserInfo constants.
            modifyPwdType = intent.getIntExtra("modifyPwd", 110);
            if(modifyPwdType == UserInfo.modifyPwd) {
                modifyMode = true;
                pageTitle = intent.getStringExtra("aty_name");
                // The page title comes from the "aty_name" extra and is written into the title
                // bar's title view.
                ShadeTextView titleText = (ShadeTextView)titleBar.findViewById(R.id.title);
                titleText.setText(pageTitle);
                phoneEdit.setHint(UserPrefs.getPhone());
                phoneEdit.setEnabled(false);
                phoneEdit.setCursorVisible(false);
            } else {
                modifyMode = false;
                forgetPwdType = intent.getIntExtra("forgetPwd", 120);
            }
        }

        smsObserver = new SmsObserver(codeHandler, this);
        getContentResolver().registerContentObserver(Uri.parse("content://sms"), true, smsObserver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the observer registered in onCreate so it does not outlive this screen.
        getContentResolver().unregisterContentObserver(smsObserver);
    }
}
