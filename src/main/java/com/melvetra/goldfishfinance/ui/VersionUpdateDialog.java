/*
 * Builds its white body in code: a message line above two equal-width text buttons. showUpdate
 * must run before the update button can be clicked, because the click reads the stored
 * PhoneVersion for its link. showUpdate also fills the message with the version and its content,
 * and registers the dialog with UpdateDialogs so it can be closed from elsewhere.
 */
package com.melvetra.goldfishfinance.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvetra.goldfishfinance.bean.PhoneVersion;

/**
 * Tells of a newer version and what it changes. 立即更新 opens its download link in the browser; 以后再说 closes the
 * dialog.
 */
public class VersionUpdateDialog extends Dialog {

    private PhoneVersion phoneVersion;
    private final TextView message;

    public VersionUpdateDialog(Context context, int theme) {
        super(context, theme);
        // 16dp in pixels, e.g. 48 at density 3.0; the button row is pad * 3 tall, so 144px there.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());
        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setBackgroundColor(Color.WHITE);
        body.setPadding(pad, pad, pad, pad);

        message = new TextView(context);
        message.setPadding(0, pad, 0, pad);
        body.addView(message);

        LinearLayout buttons = new LinearLayout(context);
        TextView later = new TextView(context);
        later.setText("以后再说");
        later.setGravity(Gravity.CENTER);
        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView update = new TextView(context);
        update.setText("立即更新");
        update.setGravity(Gravity.CENTER);
        update.setTextColor(Color.parseColor("#f22929"));
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(phoneVersion.getDownloadUrl()));
                // The browser opens in its own task, and this flag lets the start work when the
                // dialog's context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
                dismiss();
            }
        });
        buttons.addView(later, new LinearLayout.LayoutParams(0, pad * 3, 1));
        buttons.addView(update, new LinearLayout.LayoutParams(0, pad * 3, 1));
        body.addView(buttons);
        setContentView(body);
    }

    public void showUpdate(PhoneVersion phoneVersion) {
        this.phoneVersion = phoneVersion;
        message.setText("发现新版本 " + phoneVersion.getVersion() + "\n" + phoneVersion.getContent());
        // Registered on every call. A second call while the dialog is showing only refreshes the
        // text and the stored version.
        UpdateDialogs.setCurrent(this);
        if (!isShowing()) {
            show();
        }
    }
}
