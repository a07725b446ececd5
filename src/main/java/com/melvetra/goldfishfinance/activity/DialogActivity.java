/*
 * Dialog-styled activity that shows the current time text followed by the intent's "content"
 * extra. Both of its buttons just close it.
 */
package com.melvetra.goldfishfinance.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melvetra.goldfishfinance.R;
import com.melvetra.goldfishfinance.base.BaseActivity;
import com.melvetra.goldfishfinance.config.DateUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 自定义的弹出框activity
 */
@ContentView(R.layout.activity_dialog)
public class DialogActivity extends BaseActivity {
    @ViewInject(R.id.tvContent)
    private TextView contentView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String time= DateUtil.getTimeText();
        String content = getIntent().getStringExtra("content");
        // The time and the content are separated by two spaces; a missing extra is shown as "null"
        // by string concatenation.
        contentView.setText(time+"  "+content);
    }

    /**
     * Cancel and OK both only finish the activity without setting a result, so the caller cannot
     * tell them apart.
     */
    @Event(R.id.tvCancle)
    private void cancleEvent(View v) {
        finish();
    }

    @Event(R.id.tvOk)
    private void checkEvent(View v) {
        finish();
    }

}
