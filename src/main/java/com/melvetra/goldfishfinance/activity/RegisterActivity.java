/*
 * Registers a new user by phone number. The code button validates the phone and asks the server to
 * text a code, then locks itself for a 90-second countdown; an SMS content observer set up in
 * onCreate hands any code it finds to codeHandler, which fills the code field. The sign-up button
 * checks every field and the agreement toggle in order, then posts a UserRegistDto with device
 * details and the push registration ID. On success the token and user are saved, the user is
 * posted on EventBus and the screen closes; the observer is removed again in onDestroy.
 */
package com.melvetra.goldfishfinance.activity;

import android.content.Context;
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
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvetra.goldfishfinance.R;
import com.melvetra.goldfishfinance.base.BaseActivity;
import com.melvetra.goldfishfinance.bean.UserInfo;
import com.melvetra.goldfishfinance.bean.UserRegistDto;
import com.melvetra.goldfishfinance.config.AppConfig;
import com.melvetra.goldfishfinance.database.BannerJumper;
import com.melvetra.goldfishfinance.database.NetworkUtil;
import com.melvetra.goldfishfinance.database.ToastUtil;
import com.melvetra.goldfishfinance.database.UserPrefs;
import com.melvetra.goldfishfinance.http.HttpUtil;
import com.melvetra.goldfishfinance.http.ResponseCallback;
import com.melvetra.goldfishfinance.sms.SmsObserver;
import com.melvetra.goldfishfinance.ui.ClearEditText;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_register)
public class RegisterActivity extends BaseActivity {
    private static final String TAG = RegisterActivity.class.getSimpleName();
    //获取验证码的url
    private static String smsBarUrl = AppConfig.BASE_URL + "/sms/bar";
    /**
     * Registration endpoint; it receives the UserRegistDto serialized as a JSON body.
     */
    private static String registUrl = AppConfig.BASE_URL + "/user/regist";
    @ViewInject(R.id.code_btn) Button codeBtn;
    @ViewInject(R.id.phone_et) ClearEditText phoneEt;
    @ViewInject(R.id.code_et) ClearEditText codeEt;
    @ViewInject(R.id.pwd_et) ClearEditText pwdEt;
    /**
     * Built in onCreate around codeHandler and unregistered in onDestroy, so it lives exactly as
     * long as the activity.
     */
    private SmsObserver smsObserver;
    @ViewInject(R.id.zr_img) ImageView agreeImg;

    private boolean sending = false;
    /**
     * Starts true, so sign-up is allowed until the user toggles the agreement image off;
     * eventRegister refuses while it is false.
     */
    private boolean agreed = true;

    /**
     * The whole string must be 6 to 18 characters, each from the class: ASCII letters, digits, and
     * the listed ASCII and full-width symbols. For example "abc123" passes, while "abc12" fails on
     * length and "abc 123" fails because a space is not in the class.
     */
    public static boolean isValidPassword(String password) {
        Pattern pattern = Pattern
                .compile("^[A-Za-z0-9`~!@#$%^&*()+=|{}':;',\\\\[\\\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]{6,18}$");
        Matcher matcher = pattern.matcher(password);
        return matcher.matches();
    }

    @Event(R.id.zr_img)
    private void agreeEvent(View v) {
        // Flips the flag, then shows the image for the new state: rect when not agreed,
        // regist_agree when agreed.
        agreed = !agreed;
        if (!agreed) {
            agreeImg.setImageResource(R.mipmap.rect);
        } else {
            agreeImg.setImageResource(R.mipmap.regist_agree);
        }
    }

    @Event(R.id.tv_zr)
    private void agreementEvent(View v) {
        Intent intent = new Intent(this, AgreementActivity.class);
        startActivity(intent);
    }

    /**
     * Runs 90000 ms in 1000 ms ticks. The label is the remaining whole seconds: at 89500 ms left,
     * integer division gives "89 s". onFinish gives the button back through resetCodeButton.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(90000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            codeBtn.setText(millisUntilFinished / 1000 + " s");
        }

        @Override
        public void onFinish() {
            resetCodeButton();
        }
    };

    /**
     * Accepts exactly 11 digits beginning 13, 14, 15, 17 or 18. 13812345678 passes; 16812345678
     * fails on its prefix and a 12-digit number fails on length.
     */
    public static boolean isValidPhone(String phone) {
        Pattern pattern = Pattern.compile("^((13[0-9])|(15[0-9])|(18[0-9])|(17[0-9])|(14[0-9]))\\d{8}$");
        Matcher matcher = pattern.matcher(phone);
        return matcher.matches();
    }

    @Event(R.id.code_btn)
    private void codeEvent(View v) {
        // Checks run in order: empty, then format, then network type 0 meaning no connection. The
        // first failure shows a toast and no request is sent.
        if ("".equals(phoneEt.getText().toString())) {
            ToastUtil.show(getResources().getString(R.string.login_phone_et_not_empty));
        } else if (!isValidPhone(phoneEt.getText().toString())) {
            ToastUtil.show(getResources().getString(R.string.login_phont_et_not_format));
        } else if (NetworkUtil.getNetworkType() == 0) {
            ToastUtil.show("获取验证码失败，无法注册，请检查您的网络设置");
        } else {
            // 调用获取验证码的接口
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("phone", phoneEt.getText().toString());
            // Sent as the string "true", not a boolean, because the map goes out as query
            // parameters.
            params.put("regist", "true");
            try {
                HttpUtil.get2(smsBarUrl, params, new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String json) {
                        super.onSuccess(json);
                        // Only the exact text true counts as sent; any other body is treated as a
                        // message and shown with its double quotes stripped.
                        if (mJsonStr != null) {
                            if (mJsonStr.equals("true")) {
                                // Disabling the button stops repeat requests while the countdown
                                // runs; resetCodeButton undoes this along with the grey
                                // background.
                                codeBtn.setEnabled(false);
                                codeBtn.setClickable(false);
                                //添加颜色
                                codeBtn.setBackgroundColor(getResources().getColor(R.color.unable_gray));
                                countDownTimer.start();
                                ToastUtil.show("验证码已发送，请注意查收");
                            } else {
                                ToastUtil.show(mJsonStr.replace("\"", ""));
                            }
                        }

                    }
                });
            } catch (Exception e) {
            }
        }
    }

    /**
     * Restores everything the success path changed: enabled and clickable state, the original
     * label and the login_btn_bg background.
     */
    private void resetCodeButton() {
        codeBtn.setEnabled(true);
        codeBtn.setText(getResources().getString(R.string.login_code_btn_text));
        codeBtn.setClickable(true);
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.login_btn_bg);
        codeBtn.setBackground(drawable);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // codeHandler is a field initialized when the object is constructed, so it already exists
        // here.
        smsObserver = new SmsObserver(codeHandler, this);
        this.getContentResolver().registerContentObserver(Uri.parse("content://sms"), true, smsObserver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this the observer would keep calling into a destroyed activity.
        getContentResolver().unregisterContentObserver(smsObserver);
    }

    //注册逻辑
    @Event(R.id.sign_up_btn)
    private void eventRegister(View v) {
        // Same pattern as codeEvent: phone, code, password, password format, then agreement. Only
        // the first failing check shows its toast.
        if (TextUtils.isEmpty(phoneEt.getText())) {
            ToastUtil.show("请输入手机号");
        } else if (!isValidPhone(phoneEt.getText().toString())){
            ToastUtil.show("请输入正确手机号");
        }else if (TextUtils.isEmpty(codeEt.getText())) {
            ToastUtil.show("请输入验证码");
        } else if (TextUtils.isEmpty(pwdEt.getText())) {
            ToastUtil.show("请输入密码");
        } else if (!isValidPassword(pwdEt.getText().toString())){
            ToastUtil.show("密码需为6~18个半角字符，可为字母、数字，区分大小写");
        } else if (!agreed){
            ToastUtil.show("请阅读并同意《用户服务与使用条款》");
        }else {
            //获取输入法管理器
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the soft keyboard before the request so the loading view and toasts are not
            // covered.
            if (imm.isActive()) {
                //隐藏软键盘
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }

            //调用注册接口
            UserRegistDto userRegistDto = new UserRegistDto(pwdEt.getText().toString(),
                    phoneEt.getText().toString(),
                    BannerJumper.getDeviceId(),
                    BannerJumper.getDeviceType(),
                    BannerJumper.getDeviceModel(),
                    BannerJumper.getSystemVersion(),
                    codeEt.getText().toString(),
                    JPushInterface.getRegistrationID(getApplicationContext()));
            try {
                // Every showLoading is matched by hideLoading in both onError and onSuccess.
                showLoading();
                HttpUtil.postJson(registUrl, HttpUtil.toJson(userRegistDto), new ResponseCallback<String>() {
                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        RegisterActivity.super.hideLoading();
                        super.onError(ex, isOnCallback);
                    }

                    @Override
                    public void onSuccess(String json) {
                        RegisterActivity.super.hideLoading();
                        super.onSuccess(json);
                        //有效返回
                        if (mJsonStr != null) {
                            // The same body is read twice: as a flat string map just to take
                            // "token", and as a UserInfo.
                            Map<String, String> map = new Gson().fromJson(mJsonStr,new TypeToken<Map<String, String>>(){}.getType());
                            UserPrefs.setToken(map.get("token"));
                            UserInfo userInfo = UserInfo.getUserInfo(mJsonStr);
                            // The phone is taken from the input field, not from the response.
                            userInfo.setPhone(phoneEt.getText().toString());
                            //显示I码推荐弹窗提示
                            userInfo.setShowICodePop(true);
                            UserPrefs.saveUser(userInfo);
                            // Posts the saved user to EventBus subscribers before this screen
                            // finishes.
                            EventBus.getDefault().post(userInfo);
                            ToastUtil.show("注册成功");
                            finish();
                        }
                    }
                });
            } catch (Exception e) {
            }
        }
    }

    /**
     * Created on the main thread with the activity, so handleMessage runs there and may touch
     * codeEt. It expects the code in the message Bundle under "code".
     */
    public Handler codeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            String code = bundle.getString("code");
            codeEt.setText(code);
        }
    };
}
