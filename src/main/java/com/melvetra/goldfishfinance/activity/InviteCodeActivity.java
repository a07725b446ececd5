/*
 * Takes a 4-character invite code and sends it as the exclusiveCode field of a JSON PUT to
 * MyNicknameActivity's nickname update URL. A wrong length only shows a warning. Otherwise the
 * request runs between showLoading and hideLoading, a login demand opens LoginActivity, and any
 * other reply is shown as a toast with double quotes removed before the page closes.
 */
package com.melvetra.goldfishfinance.activity;

import android.content.Intent;
import android.view.View;

import com.melvetra.goldfishfinance.R;
import com.melvetra.goldfishfinance.base.BaseActivity;
import com.melvetra.goldfishfinance.database.ToastUtil;
import com.melvetra.goldfishfinance.http.HttpUtil;
import com.melvetra.goldfishfinance.http.ResponseCallback;
import com.melvetra.goldfishfinance.ui.ClearEditText;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 功能:手机邀请码
 * 备注:修改昵称与手机邀请码为同一个借口
 */
@ContentView(R.layout.activity_invite_code)
public class InviteCodeActivity extends BaseActivity {
    @ViewInject(R.id.etInviteCode)
    private ClearEditText inviteCodeInput;//输入框

    /**
     * 点击保存继续
     */
    @Event(R.id.btnInviteSave)
    private void saveEvent(View v) {
        String inviteCode = inviteCodeInput.getText().toString();
        // The length counts characters of any kind, so "12ab" passes while "123" or "12345" is
        // rejected.
        if (inviteCode.length() != 4) {
            ToastUtil.showWarning("手机邀请码为4位数");
        } else {
            Map<String, Object> map = new HashMap<>();
            map.put("exclusiveCode", inviteCode);
            showLoading();
            HttpUtil.putJson(MyNicknameActivity.updateNicknameUrl, HttpUtil.toJson(map), new ResponseCallback<String>() {
                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    hideLoading();
                    super.onError(ex, isOnCallback);
                }

                @Override
                public void onSuccess(String result) {
                    hideLoading();
                    super.onSuccess(result);
                    // isNeedLogin and mJsonStr are read after super.onSuccess(result) has handled
                    // the reply.
                    if (isNeedLogin) {
                        startActivity(new Intent(InviteCodeActivity.this, LoginActivity.class));
                    } else {
                        ToastUtil.show(mJsonStr.replace("\"",""));
                        finish();
                    }
                }
            });
        }
    }
}
