package com.melvetra.goldfishfinance.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A white panel, four fifths of the screen wide, shown in the middle of the window: texts or inputs above a row of
 * two buttons. InviteCodePopup, ImprovePopup and NetworkPopup are built on it.
 */
class CenteredPopup extends PopupWindow {

    final Context context;
    final LinearLayout body;
    final int pad;

    CenteredPopup(Context context) {
        super(context);
        this.context = context;
        pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());
        body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setBackgroundColor(Color.WHITE);
        body.setPadding(pad, pad, pad, pad);
        setContentView(body);
        setWidth((int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    TextView addText(String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, pad, 0, pad);
        body.addView(view);
        return view;
    }

    /** The two buttons, side by side; listener may be null when the caller wires them itself. */
    TextView[] addButtons(int leftId, String left, int rightId, String right, View.OnClickListener listener) {
        LinearLayout row = new LinearLayout(context);
        TextView[] buttons = {new TextView(context), new TextView(context)};
        int[] ids = {leftId, rightId};
        String[] texts = {left, right};
        for (int i = 0; i < 2; i++) {
            buttons[i].setId(ids[i]);
            buttons[i].setText(texts[i]);
            buttons[i].setGravity(Gravity.CENTER);
            buttons[i].setOnClickListener(listener);
            row.addView(buttons[i], new LinearLayout.LayoutParams(0, pad * 3, 1));
        }
        body.addView(row);
        return buttons;
    }

    /** Centred in the anchor's window. */
    public void show(View anchor) {
        if (!isShowing()) {
            showAtLocation(anchor, Gravity.CENTER, 0, 0);
        }
    }
}
