package com.melvetra.goldfishfinance.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melvetra.goldfishfinance.R;

/**
 * One popup at a time for typing an invite code. Both buttons (ignoreCode, confirmCode) go to the
 * listener together with the input box; the listener decides when to dismiss.
 */
public class InviteCodePopup extends CenteredPopup implements View.OnClickListener {

    private static InviteCodePopup instance;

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
        addText("请输入邀请码").setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        codeInput = new EditText(context);
        codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        codeInput.setHint("邀请码");
        body.addView(codeInput);

        for (TextView button : addButtons(R.id.ignoreCode, "跳过", R.id.confirmCode, "确定", this)) {
            button.setTextColor(Color.parseColor("#f22929"));
        }
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public void setOnCodeActionListener(OnCodeActionListener listener) {
        this.codeActionListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (codeActionListener != null) {
            codeActionListener.onCodeAction(v, codeInput);
        }
    }
}
