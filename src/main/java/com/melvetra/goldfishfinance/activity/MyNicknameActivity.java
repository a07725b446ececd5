/*
 * Edits and saves the user's nickname. onCreate pre-fills the field with the nick_name extra when
 * the user is logged in and the value passes isValidNickname. saveNickname checks the input with
 * the same rule, sends it as a PUT JSON request and finishes once the save succeeds. The back key
 * and the title bar's left image both go through handleBackPress, which leaves at once when
 * nothing was changed and otherwise asks for confirmation.
 */
package com.melvetra.goldfishfinance.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.melvetra.goldfishfinance.R;
import com.melvetra.goldfishfinance.base.BaseActivity;
import com.melvetra.goldfishfinance.config.AppConfig;
import com.melvetra.goldfishfinance.database.ToastUtil;
import com.melvetra.goldfishfinance.database.UserPrefs;
import com.melvetra.goldfishfinance.http.HttpUtil;
import com.melvetra.goldfishfinance.http.ResponseCallback;
import com.melvetra.goldfishfinance.ui.ClearEditText;
import com.melvetra.goldfishfinance.ui.Titlebar;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_my_nickname)
public class MyNicknameActivity extends BaseActivity implements Titlebar.MenuClickListener {
    @ViewInject(R.id.cetNickName)
    ClearEditText nicknameEdit; // 昵称
    @ViewInject(R.id.titleBar)
    Titlebar titleBar;
    /**
     * Kept as a field so the dialog's negative button can reach the builder that made it.
     */
    private android.app.AlertDialog.Builder builder;

    // 返回时输入框中的昵称
    String nickname = null;

    /**
     * Also used by MyCenterActivity to update the invite code.
     */
    public static final String updateNicknameUrl = AppConfig.BASE_URL + "/user/perfeuserdetail";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setOnClickMenuListener(this);

        // A passed nickname that fails the rule, or none at all, leaves the field empty;
        // logged-out users see only the hint.
        if (UserPrefs.isLoggedIn()) {
            String nick = getIntent().getStringExtra("nick_name");
            // 昵称不符合规则时不予显示
            if (!isValidNickname(nick)) nicknameEdit.setText("");
            else nicknameEdit.setText(getIntent().getStringExtra("nick_name"));
        } else nicknameEdit.setHint("请输入昵称");
    }

    /**
     * 昵称提交保存
     */
    @Event(value = R.id.btnSaveNickname)
    private void saveNickname(View view) {
        String newNickname = nicknameEdit.getText().toString();
        // The empty case is checked before the regex so it gets its own message.
        if (newNickname.equals("")) ToastUtil.showShort("请输入新昵称");
        else if (!isValidNickname(newNickname)) ToastUtil.showLong("请用汉字、字母或数字，2-18个字符");
        else {
            Map<String, String> params = new HashMap<>();
            params.put("nickName", newNickname);
            showLoading();
            // Sends {"nickName": value} as JSON in a PUT request.
            HttpUtil.putJson(updateNicknameUrl, HttpUtil.toJson(params), new ResponseCallback<String>() {
                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    MyNicknameActivity.super.hideLoading();
                    super.onError(ex, isOnCallback);
                }

                @Override
                public void onSuccess(String result) {
                    MyNicknameActivity.super.hideLoading();
                    super.onSuccess(result);
                    if (isNeedLogin) {
                        startActivity(new Intent(MyNicknameActivity.this, LoginActivity.class));
                    } else if (mJsonStr != null) {
                        ToastUtil.showShort("新昵称已保存");
                        finish();
                    }
                }
            });
        }
    }

    public static boolean isValidNickname(String nickname) {
        if (nickname == null) return false;
        String regx = "^[0-9A-Za-z\\u4e00-\\u9fa5]{2,18}$";
        Pattern pattern = Pattern.compile(regx);
        return pattern.matcher(nickname).matches();
    }

    private void handleBackPress() {
        nickname = nicknameEdit.getText().toString();
        // When the passed nickname is valid, leaving is free only if the field still equals it.
        // For example, passed "Tom1" with text "Tom1" finishes at once, while "Tom2" opens the
        // dialog.
        if (isValidNickname(getIntent().getStringExtra("nick_name"))) {
            // 判断昵称是否有改动
            if (nickname.equals(getIntent().getStringExtra("nick_name"))) finish();
            else {
                builder = new android.app.AlertDialog.Builder(MyNicknameActivity.this);
                builder.setTitle("内容还未提交，确认返回吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        builder.setCancelable(true);
                    }
                }).create().show();
            }
        } else {
            // With no valid passed nickname, leaving is free only when the field is empty.
            if (nickname.equals("")) finish();
            else {
                builder = new android.app.AlertDialog.Builder(MyNicknameActivity.this);
                builder.setTitle("内容还未提交，确认返回吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        builder.setCancelable(true);
                    }
                }).create().show();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress();
            // Returning true consumes the back key so the activity closes only through
            // handleBackPress.
            return true;
        } else return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onMenuClick(View view) {
        // The title bar's left image takes the same path as the back key.
        if (view.getId() == R.id.left_img) handleBackPress();
    }
}
