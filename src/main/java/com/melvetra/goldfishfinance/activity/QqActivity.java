/*
 * Edits the user's QQ number and saves it by a PUT of {"qq": text} to MyCenterActivity.perfectUrl.
 * On success it shows a toast and finishes, or opens LoginActivity when the callback reports
 * isNeedLogin. A logged-in user starts with the number passed in the qq extra; otherwise the field
 * is left empty with a hint.
 */
package com.melvetra.goldfishfinance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.melvetra.goldfishfinance.R;
import com.melvetra.goldfishfinance.base.BaseActivity;
import com.melvetra.goldfishfinance.database.ToastUtil;
import com.melvetra.goldfishfinance.database.UserPrefs;
import com.melvetra.goldfishfinance.http.HttpUtil;
import com.melvetra.goldfishfinance.http.ResponseCallback;
import com.melvetra.goldfishfinance.ui.ClearEditText;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_qq)
public class QqActivity extends BaseActivity {
    private static final String TAG = QqActivity.class.getSimpleName();

    @ViewInject(R.id.cetQq) private ClearEditText qqInput;                  //qq号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (UserPrefs.isLoggedIn()) {
            qqInput.setText(getIntent().getStringExtra("qq"));
        }else{
            qqInput.setHint("请输入qq");
        }
    }

    @Event(value = R.id.btnQqSave, type = View.OnClickListener.class)
    private void saveQq( View view) {
        // Checks run in order: empty text, fewer than 5 characters, then more than 13. Only the
        // length is tested, so "1234" is rejected, while "12345" and any 13-character text are
        // accepted and sent as typed.
        if(TextUtils.isEmpty(qqInput.getText().toString())) {
            ToastUtil.showToast("您输入的qq号不能为空");
        } else if(qqInput.getText().length() < 5) {
            ToastUtil.showToast("请输入正确的QQ号");
        }else if(qqInput.getText().length() > 13) {
            ToastUtil.showToast("请输入正确的QQ号");
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("qq", qqInput.getText().toString());
            HttpUtil.putJson(MyCenterActivity.perfectUrl, HttpUtil.toJson(map), new ResponseCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    super.onSuccess(s);
                    // When isNeedLogin is not set and mJsonStr is null, no toast appears and the
                    // screen stays open.
                    if(isNeedLogin) {
                        startActivity(new Intent(QqActivity.this,LoginActivity.class));
                    }else if(mJsonStr != null) {
                        ToastUtil.showToast("保存成功");
                        finish();
                    }
                }
            });
        }
    }
}
