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
 * One popup at a time asking whether to leave the profile form without saving. Both buttons
 * (improveCancel, improveConfirm) go to the listener, which dismisses it.
 */
public class ImprovePopup extends PopupWindow implements View.OnClickListener {

    private static ImprovePopup instance;

    private final Context context;
    private OnPopupClickListener popupClickListener;

    public interface OnPopupClickListener {
        void onPopupClick(View v);
    }

    public static ImprovePopup getInstance(Context context) {
        if (instance == null || instance.context != context) {
            instance = new ImprovePopup(context);
        }
        return instance;
    }

    public static void dismissPopup() {
        if (instance != null) {
            instance.dismiss();
            instance = null;
        }
    }

    private ImprovePopup(Context context) {
        super(context);
        this.context = context;
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());
        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setBackgroundColor(Color.WHITE);
        body.setPadding(pad, pad, pad, pad);

        TextView message = new TextView(context);
        message.setText("资料尚未保存，确定放弃修改吗？");
        message.setGravity(Gravity.CENTER);
        message.setPadding(0, pad, 0, pad);
        body.addView(message);

        LinearLayout buttons = new LinearLayout(context);
        buttons.addView(createButton(R.id.improveCancel, "取消"), new LinearLayout.LayoutParams(0, pad * 3, 1));
        buttons.addView(createButton(R.id.improveConfirm, "确定"), new LinearLayout.LayoutParams(0, pad * 3, 1));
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
        button.setOnClickListener(this);
        return button;
    }

    public void setOnPopupClickListener(OnPopupClickListener listener) {
        this.popupClickListener = listener;
    }

    /** Centred in the anchor's window. */
    public void show(View anchor) {
        if (!isShowing()) {
            showAtLocation(anchor, Gravity.CENTER, 0, 0);
        }
    }

    @Override
    public void onClick(View v) {
        if (popupClickListener != null) {
            popupClickListener.onPopupClick(v);
        }
    }
}
