/*
 * Shows the crash details carried by the launching intent after a header from CrashText, with the
 * header in green and the details in red. It also shows a toast for any String event delivered to
 * btnEventBus.
 */
package com.melvetra.goldfishfinance.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;
import android.widget.Toast;

import com.melvetra.goldfishfinance.R;
import com.melvetra.goldfishfinance.base.BaseActivity;
import com.melvetra.goldfishfinance.config.CrashText;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_crash)
public class CrashActivity extends BaseActivity {

    @ViewInject(R.id.textView)
    TextView messageView;
    String crashInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        crashInfo = CrashText.getCrashInfo(getIntent());
        String before = CrashText.getHeader();
        SpannableString span = new SpannableString(before + crashInfo);
        span.setSpan(new ForegroundColorSpan(Color.GREEN), 0, before.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The red span starts one character before the header ends, so it overlaps the green span:
        // a 10-character header is green over 0–10 and red from 9 to the end of the text.
        span.setSpan(new ForegroundColorSpan(Color.RED), before.length() - 1, before.length() + crashInfo.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        messageView.setText(span);
        setupViews();
    }

    public void setupViews() {

    }

    /**
     * Overrides BaseActivity's handler and is subscribed on the main thread, so a posted String is
     * shown as a short toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void btnEventBus(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
