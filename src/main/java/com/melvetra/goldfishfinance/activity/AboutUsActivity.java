/*
 * Copies the text of one of two text views to the system clipboard when its copy button is tapped,
 * then shows a confirmation toast. The layout and views are bound through xUtils annotations, so
 * onCreate only defers to the base class.
 */
package com.melvetra.goldfishfinance.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melvetra.goldfishfinance.R;
import com.melvetra.goldfishfinance.base.BaseActivity;
import com.melvetra.goldfishfinance.database.ToastUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_about_us)
public class AboutUsActivity extends BaseActivity {
    @ViewInject(R.id.share)
    TextView shareText;
    @ViewInject(R.id.fx)
    TextView fxText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * xUtils binds this to both copy buttons, and the view id picks which text view is copied,
     * trimmed of surrounding whitespace. The toast shows after the switch on every path, including
     * the default branch.
     */
    @Event({R.id.copyShare, R.id.copyFX})
    private void copyEvent(View view) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        switch (view.getId()) {
            case R.id.copyShare:
                clipboard.setText(shareText.getText().toString().trim());
                break;
            case R.id.copyFX:
                clipboard.setText(fxText.getText().toString().trim());
                break;
            default:
                break;
        }
        ToastUtil.show("复制成功");
    }
}
