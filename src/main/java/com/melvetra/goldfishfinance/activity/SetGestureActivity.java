/*
 * Sets up or checks a gesture unlock pattern kept in private SharedPreferences "gestureLockSP"
 * under "pwd". When nothing is saved, the first gesture is parked in the static
 * AppConfig.tempGesturePwd and a second one must match it: a match saves the pattern and opens
 * PersonalActivity, a mismatch clears the temp value and closes. When a pattern exists, each
 * gesture is compared with it; a match opens PersonalActivity, and the fifth miss deletes the
 * pattern and closes. The re-login button also deletes the pattern.
 */
package com.melvetra.goldfishfinance.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.melvetra.goldfishfinance.R;
import com.melvetra.goldfishfinance.base.BaseActivity;
import com.melvetra.goldfishfinance.config.AppConfig;
import com.melvetra.goldfishfinance.database.ToastUtil;
import com.melvetra.goldfishfinance.ui.GestureLockViewGroup;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_set_gesture)
public class SetGestureActivity extends BaseActivity {
    @ViewInject(R.id.gestureLock)
    private GestureLockViewGroup gestureLock;
    @ViewInject(R.id.gesture_tv) private TextView gestureTv;
    //错误次数
    private int failCount = 0;
    //已保存的密码
    private String savedPassword;
    //手势密码存储
    private SharedPreferences prefs;

    /**
     * Overrides the base activity's EventBus handler with an empty body, so string events are
     * ignored on this screen.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void btnEventBus(String event) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //通过之前保存的密码判断用户是否是第一次设置
        prefs = this.getSharedPreferences("gestureLockSP", MODE_PRIVATE);
        // Read once here; null or empty selects the set-up path in the listener.
        savedPassword = prefs.getString("pwd", null);
        initGestureListener();
    }

    /**
     * 密码错误时更新提示
     */
    private Handler failHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Message 1 is sent on each miss and changes the hint to the five-failure warning.
            if (msg.what == 1) {
                gestureTv.setText("5次失败后，需要重新设置密码");
            }
        }
    };

    private void initGestureListener() {
        gestureLock
                .setOnGestureLockViewListener(new GestureLockViewGroup.OnGestureLockViewListener() {
                    @Override
                    public void onGestureEvent(String input) {
                        if (TextUtils.isEmpty(savedPassword)) {
                            //第一次输入
                            if (TextUtils.isEmpty(AppConfig.tempGesturePwd)) {
                                // The first gesture is kept in a static AppConfig field rather
                                // than on this instance, so it is not tied to this activity
                                // object.
                                AppConfig.tempGesturePwd = input;
                                ToastUtil.show(SetGestureActivity.this, "请再次输入密码");
                                resetGestureView();
                            } else {
                                //第二次输入
                                if (input.equals(AppConfig.tempGesturePwd)) {
                                    // Cleared on both match and mismatch so the next set-up starts
                                    // from a first gesture again.
                                    AppConfig.tempGesturePwd = null;
                                    // commit writes synchronously, so the pattern is stored before
                                    // the next screen opens.
                                    prefs.edit().putString("pwd", input).commit();
                                    ToastUtil.show(SetGestureActivity.this, "手势密码设置成功");
                                    resetGestureView();
                                    finish();
                                    startActivity(new Intent(SetGestureActivity.this, PersonalActivity.class));
                                } else {
                                    AppConfig.tempGesturePwd = null;
                                    ToastUtil.show(SetGestureActivity.this, "输入密码不一致，设置失败，请重新设置");
                                    resetGestureView();
                                    finish();
                                }
                            }
                        } else {
                            //已设置手势密码时，校验输入密码
                            if (savedPassword.equals(input)) {
                                startActivity(new Intent(SetGestureActivity.this, PersonalActivity.class));
                                resetGestureView();
                                finish();
                            } else {
                                //解锁失败
                                Message msg = new Message();
                                msg.what = 1;
                                failHandler.sendMessage(msg);
                                // Example: after the third miss the toast says 2 more tries
                                // remain; the fifth miss removes "pwd" and closes the screen.
                                failCount++;

                                if (failCount == 5) {
                                    ToastUtil.show(SetGestureActivity.this, "连续解锁五次失败，请重新登录设置");
                                    prefs.edit().remove("pwd").commit();
                                    failCount = 0;
                                    resetGestureView();
                                    finish();
                                } else {
                                    ToastUtil.show(SetGestureActivity.this, "密码错误，还可以再试" + String.valueOf(5 - failCount) + "次");
                                    resetGestureView();
                                }

                            }
                        }
                    }
                });
    }

    /**
     * Guarded because the injected view may be null.
     */
    private void resetGestureView() {
        if (gestureLock != null) {
            gestureLock.reset();
        }
    }

    @Event(R.id.gesture_login_btn)
    private void reLoginEvent(View v) {
        // Removing "pwd" means the next visit starts set-up from scratch.
        prefs.edit().remove("pwd").commit();
        Toast.makeText(this, "请重新登录", Toast.LENGTH_SHORT).show();
        finish();
    }


}
