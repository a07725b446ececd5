/*
 * Holds one popup in a static field. getInstance reuses it while the same Context asks and builds
 * a new one otherwise. dismissPopup closes it and drops the reference. showUnread writes the count
 * into a full-width orange strip of white text and drops it below the anchor only when it is not
 * already showing.
 */
package com.melvetra.goldfishfinance.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * One strip at a time, dropped below an anchor, telling how many new items arrived.
 */
public class UnreadMessagePopup extends PopupWindow {

    private static UnreadMessagePopup instance;

    private final Context context;
    private final TextView messageText;

    public static UnreadMessagePopup getInstance(Context context) {
        // Compared by identity: any other Context object replaces the stored popup, and the
        // replaced one is not dismissed here.
        if (instance == null || instance.context != context) {
            instance = new UnreadMessagePopup(context);
        }
        return instance;
    }

    public static void dismissPopup() {
        if (instance != null) {
            instance.dismiss();
            // Clearing the field makes the next getInstance build a fresh popup.
            instance = null;
        }
    }

    private UnreadMessagePopup(Context context) {
        super(context);
        this.context = context;
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                context.getResources().getDisplayMetrics());
        messageText = new TextView(context);
        messageText.setGravity(Gravity.CENTER);
        messageText.setPadding(pad, pad, pad, pad);
        messageText.setTextColor(Color.WHITE);
        messageText.setBackgroundColor(Color.parseColor("#f5a623"));
        setContentView(messageText);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** count is the number after "industry_" in the push message; a shown strip just updates. */
    public void showUnread(View anchor, String count) {
        // The count string is inserted as given, with no parsing or check.
        messageText.setText("有" + count + "条新消息，下拉刷新查看");
        if (!isShowing()) {
            showAsDropDown(anchor);
        }
    }
}
