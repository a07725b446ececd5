/*
 * Builds a popup holding a single padded white-on-dark text view sized to its content.
 */
package com.melvetra.goldfishfinance.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * First-visit hint on the alert screen pointing at the add button. The caller sets touch handling
 * and places it.
 */
public class AlertPopup extends PopupWindow {

    /**
     * The constructor is private, so instances are made only through this factory.
     */
    public static AlertPopup create(Context context) {
        return new AlertPopup(context);
    }

    private AlertPopup(Context context) {
        super(context);
        // Converts 10 dp to pixels for the current screen density.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                context.getResources().getDisplayMetrics());
        TextView hint = new TextView(context);
        hint.setText("点击这里添加预警");
        hint.setTextColor(Color.WHITE);
        // The alpha byte cc makes the black background about 80% opaque.
        hint.setBackgroundColor(Color.parseColor("#cc000000"));
        hint.setPadding(pad, pad, pad, pad);
        setContentView(hint);
        // Wrap-content sizes let the popup shrink to the hint text plus padding.
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
