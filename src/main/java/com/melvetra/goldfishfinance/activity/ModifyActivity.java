/*
 * Lets the user edit a username locally. onCreate fills the field from the "username" extra.
 * Confirm returns the edited text to the caller with result code 100 under "md_username", shows a
 * toast and closes. Back closes without setting a result.
 */
package com.melvetra.goldfishfinance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.melvetra.goldfishfinance.R;
import com.melvetra.goldfishfinance.base.BaseActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 个人中心---修改本地用户名
 */
@ContentView(R.layout.activity_modify)
public class ModifyActivity extends BaseActivity {
    @ViewInject(R.id.et_username)
    private EditText usernameEdit;
    private String username;

    @Event(value = {R.id.btn_confirm_modify, R.id.btn_back})
    private void btnEvent(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm_modify:
                // The intent only carries the edited name back as result data; the component set
                // on it is not started here.
                Intent intent = new Intent(this, PersonalActivity.class);
                intent.putExtra("md_username", usernameEdit.getText().toString());
                setResult(100, intent);
                Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show();
                finish();
                break;
            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void btnEventBus(Intent intent) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        username = intent.getStringExtra("username");
        usernameEdit.setText(username);
    }
}
