/*
 * Bottom sheet with three full-width rows built in code. The 男 and 女 rows post an InfoEvent with
 * code 0 on the default EventBus and then close. The 取消 row only closes. The sheet opens and
 * closes through setDialogShown.
 */
package com.melvetra.goldfishfinance.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvetra.goldfishfinance.bean.InfoEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Bottom sheet for choosing 男 or 女; the choice goes out as InfoEvent(0, "male" / "female").
 */
public class GenderDialog extends Dialog {

    public GenderDialog(Context context, int themeResId) {
        super(context, themeResId);
        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setBackgroundColor(Color.WHITE);
        body.addView(createRow(context, "男", "male"));
        body.addView(createRow(context, "女", "female"));
        body.addView(createRow(context, "取消", null));
        setContentView(body);
        getWindow().setGravity(Gravity.BOTTOM);
        // Pins the sheet to the bottom edge, full width and as tall as its rows.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** A null sex only closes the sheet. */
    private TextView createRow(Context context, String text, final String sex) {
        // 14dp of padding on every side of each row.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                context.getResources().getDisplayMetrics());
        TextView row = new TextView(context);
        row.setText(text);
        row.setGravity(Gravity.CENTER);
        row.setPadding(pad, pad, pad, pad);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sex != null) {
                    // Posted before the sheet closes, so subscribers get the value even if they
                    // react to the closing.
                    EventBus.getDefault().post(new InfoEvent(0, sex));
                }
                setDialogShown(false);
            }
        });
        return row;
    }

    /** Shows or dismisses; a call that matches the current state does nothing. */
    public void setDialogShown(boolean shown) {
        if (shown) {
            if (!isShowing()) show();
        } else if (isShowing()) dismiss();
    }
}
