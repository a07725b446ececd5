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

import com.melvetra.goldfishfinance.R;

/**
 * Warns that playing goes over the mobile network. The caller finds nwCancle / nwConfirm in
 * getContentView(), sets their click listeners and dismisses the popup itself.
 */
public class NetworkPopup extends PopupWindow {

    private static NetworkPopup instance;

    private final Context context;

    public static NetworkPopup getInstance(Context context) {
        if (instance == null || instance.context != context) {
            instance = new NetworkPopup(context);
        }
        return instance;
    }

    private NetworkPopup(Context context) {
        super(context);
        this.context = context;
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());
        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setBackgroundColor(Color.WHITE);
        body.setPadding(pad, pad, pad, pad);

        TextView message = new TextView(context);
        message.setText("当前为非WiFi网络，继续播放将消耗流量");
        message.setGravity(Gravity.CENTER);
        message.setPadding(0, pad, 0, pad);
        body.addView(message);

        LinearLayout buttons = new LinearLayout(context);
        buttons.addView(createButton(R.id.nwCancle, "取消"), new LinearLayout.LayoutParams(0, pad * 3, 1));
        buttons.addView(createButton(R.id.nwConfirm, "继续播放"), new LinearLayout.LayoutParams(0, pad * 3, 1));
        body.addView(buttons);

        setContentView(body);
        setWidth((int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    private TextView createButton(int id, String text) {
        TextView button = new TextView(context);
        button.setId(id);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        return button;
    }

    /** Centred in the anchor's window. */
    public void show(View anchor) {
        if (!isShowing()) {
            showAtLocation(anchor, Gravity.CENTER, 0, 0);
        }
    }
}
