/*
 * Collects a feedback text and a phone number, checks them and posts both as JSON to the feedback
 * endpoint, then shows the server's message and closes on success. When the user is logged in, the
 * phone field is prefilled from UserPrefs in onCreate. A TextWatcher on the feedback field keeps
 * limitText showing the current length and removes input past maxLength. The back key and the
 * title bar's left icon share one AlertDialog.Builder that asks for confirmation before leaving
 * when feedback text is present.
 */
package com.melvetra.goldfishfinance.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.melvetra.goldfishfinance.R;
import com.melvetra.goldfishfinance.base.BaseActivity;
import com.melvetra.goldfishfinance.config.AppConfig;
import com.melvetra.goldfishfinance.database.ToastUtil;
import com.melvetra.goldfishfinance.database.UserPrefs;
import com.melvetra.goldfishfinance.http.HttpUtil;
import com.melvetra.goldfishfinance.http.ResponseCallback;
import com.melvetra.goldfishfinance.ui.Titlebar;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 意见反馈
 */
@ContentView(R.layout.activity_feed_back)
public class FeedBackActivity extends BaseActivity implements Titlebar.MenuClickListener{

    private static final String feedbackUrl = AppConfig.BASE_URL + "/percenter/feedback";

    @ViewInject(R.id.tbFeed) private Titlebar titleBar;
    @ViewInject(R.id.etFeedb) private EditText feedbackEdit;
    @ViewInject(R.id.etPhoneNum) private EditText phoneEdit;
    @ViewInject(R.id.tvLimit) private TextView limitText;

    private AlertDialog.Builder dialogBuilder;
    /**
     * Upper bound used by the TextWatcher; sendEvent repeats the same limit as the literal 150, so
     * both must change together.
     */
    private int maxLength = 150;

    /**
     * Accepts exactly 11 digits starting with 13, 15, 17 or 18; e.g. "13812345678" is "138" plus
     * eight digits and matches, while "12812345678" fails on the prefix.
     */
    public static boolean isPhoneNumber(String phoneNumber){
        Pattern pattern = Pattern
                .compile("^((13[0-9])|(15[0-9])|(18[0-9])|(17[0-9]))\\d{8}$");
        Matcher matcher = pattern.matcher(phoneNumber);
        return matcher.matches();
    }

    /**
     * Bound by xUtils to the send button; checks run in a fixed order and the first failure shows
     * a toast and returns before any request is made.
     */
    @Event(R.id.btnSendF)
    private void sendEvent(View view){
        // Non-empty text that trims to nothing is whitespace only; e.g. twelve spaces have length
        // 12 and would otherwise pass the ten-character check below.
        if(feedbackEdit.getText().length() != 0 && feedbackEdit.getText().toString().trim().length() ==0) {
            ToastUtil.show("请输入“空格”以外的内容");
            return;
        }
        if(TextUtils.isEmpty(feedbackEdit.getText())){
            ToastUtil.show("请填写反馈内容，不少于十个字");
            return;
        }
        // Counts raw characters, spaces included: 9 is rejected, 10 passes.
        if(feedbackEdit.getText().length() < 10){
            ToastUtil.show("请填写反馈内容，不少于十个字");
            return;
        }
        if(TextUtils.isEmpty(phoneEdit.getText())){
            ToastUtil.show("请填写手机号");
            return;
        } else if(!isPhoneNumber(phoneEdit.getText().toString())) {
            ToastUtil.show("请正确填写手机号");
            return;
        } else if(feedbackEdit.getText().length() > 150){
            ToastUtil.show("最多填入150字");
            return;
        }

        // Hides the soft keyboard before the loading indicator appears.
        InputMethodManager mgr = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        if(mgr.isActive()) {
            mgr.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }

        Map<String, Object> param = new HashMap<>();
        param.put("phone", phoneEdit.getText().toString());
        param.put("feedback", feedbackEdit.getText().toString());
        // Every showLoading here is matched by hideLoading in both onError and onSuccess.
        showLoading();
        HttpUtil.postJson(feedbackUrl, HttpUtil.toJson(param), new ResponseCallback<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                hideLoading();
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onSuccess(String result) {
                hideLoading();
                super.onSuccess(result);
                // isNeedLogin and mJsonStr are inherited from ResponseCallback and are read only
                // after super.onSuccess has run on the result.
                if(isNeedLogin) {
                    startActivity(new Intent(FeedBackActivity.this, LoginActivity.class));
                } else {
                    if(null != mJsonStr) {
                        // Removes every double-quote character from the server text, so a body of
                        // "\"ok\"" shows as ok; the screen closes only when mJsonStr is non-null.
                        ToastUtil.show(mJsonStr.replace("\"", ""));
                        finish();
                    }
                }
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built once and reused by onKeyDown and onMenuClick, so each call overwrites the previous
        // title and buttons.
        dialogBuilder = new AlertDialog.Builder(this);
        titleBar.setOnClickMenuListener(this);
        if(UserPrefs.isLoggedIn()){
            phoneEdit.setText(UserPrefs.getPhone());
        }

        feedbackEdit.addTextChangedListener(new TextWatcher() {
            // Latest text seen by onTextChanged, read in afterTextChanged to test the limit.
            private CharSequence text;
            private int selStart, selEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                text = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // number is the remaining room, so maxLength - number equals s.length(); e.g. 40
                // characters give number 110 and the label shows "40".
                int number = maxLength - s.length();
                limitText.setText((maxLength - number) + "");
                selStart = feedbackEdit.getSelectionStart();
                selEnd = feedbackEdit.getSelectionEnd();
                // Drop the character just typed once the limit is exceeded
                if (text.length() > maxLength) {
                    // Deletes from one position before the cursor to the selection end; typing a
                    // 151st character at the end gives selStart = selEnd = 151, so delete(150,
                    // 151) leaves 150 characters.
                    s.delete(selStart - 1, selEnd);
                    int tempSelection = selEnd;
                    feedbackEdit.setText(s);
                    feedbackEdit.setSelection(tempSelection);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Consumes the back key in every case by returning true; only other keys reach the superclass.
     * Only the feedback field decides whether the dialog is shown.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(feedbackEdit.getText().length() > 0){
                dialogBuilder.setTitle("内容还未提交，确认返回吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The dialog button dismisses the dialog on its own; this line
                                // only changes the shared builder.
                                dialogBuilder.setCancelable(true);
                            }
                        })
                        .create().show();
            } else{
                finish();
            }
        } else{
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Reacts only to the left title-bar icon. An empty feedback field closes at once; otherwise
     * the same confirmation as the back key is shown.
     */
    @Override
    public void onMenuClick(View v) {
        if(v.getId() == R.id.left_img){
            if(TextUtils.isEmpty(feedbackEdit.getText())){
                finish();
            } else if(feedbackEdit.getText().length() > 0 || phoneEdit.getText().length() > 0){
                dialogBuilder.setTitle("内容还未提交，确认返回吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialogBuilder.setCancelable(true);
                            }
                        })
                        .create().show();
            }
        }

    }
}
