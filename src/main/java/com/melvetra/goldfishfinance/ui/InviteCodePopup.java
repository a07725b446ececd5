package com.melvetra.goldfishfinance.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melvetra.goldfishfinance.R;

/**
 * One popup at a time for typing an invite code. Both buttons (ignoreCode, confirmCode) go to the
 * listener together with the input box; the listener decides when to dismiss.
 */
public class InviteCodePopup extends PopupWindow implements View.OnClickListener {

    private static InviteCodePopup instance;

    private final Context context;
    private final EditText codeInput;
    private OnCodeActionListener codeActionListener;

    public interface OnCodeActionListener {
        void onCodeAction(View v, EditText codeInput);
    }

    /** The popup of this context, created on first use and again after dismissPopup. */
    public static InviteCodePopup getInstance(Context context) {
        if (instance == null || instance.context != context) {
            instance = new InviteCodePopup(context);
        }
        return instance;
    }

    public static void dismissPopup() {
        if (instance != null) {
            instance.dismiss();
            instance = null;
        }
    }

    private InviteCodePopup(Context context) {
        super(context);
        this.context = context;
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());
        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setBackgroundColor(Color.WHITE);
        body.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(context);
        title.setText("请输入邀请码");
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        title.setGravity(Gravity.CENTER);
        body.addView(title);

        codeInput = new EditText(context);
        codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        codeInput.setHint("邀请码");
        body.addView(codeInput);

        LinearLayout buttons = new LinearLayout(context);
        buttons.addView(createButton(R.id.ignoreCode, "跳过"), new LinearLayout.LayoutParams(0, pad * 3, 1));
        buttons.addView(createButton(R.id.confirmCode, "确定"), new LinearLayout.LayoutParams(0, pad * 3, 1));
        body.addView(buttons);

        setContentView(body);
        setWidth((int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A background is needed for outside touches to dismiss the popup.
        setBackgroundDrawable(new ColorDrawable(0));
    }

    private TextView createButton(int id, String text) {
        TextView button = new TextView(context);
        button.setId(id);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(Color.parseColor("#f22929"));
        button.setOnClickListener(this);
        return button;
    }

    public void setOnCodeActionListener(OnCodeActionListener listener) {
        this.codeActionListener = listener;
    }

    /** Centred in the anchor's window. */
    public void show(View anchor) {
        if (!isShowing()) {
            showAtLocation(anchor, Gravity.CENTER, 0, 0);
        }
    }

    @Override
    public void onClick(View v) {
        if (codeActionListener != null) {
            codeActionListener.onCodeAction(v, codeInput);
        }
    }
}
