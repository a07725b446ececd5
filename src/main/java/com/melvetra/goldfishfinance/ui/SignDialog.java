/*
 * Sign-in reward dialog built in code by Builder.create. The dialog has a title, a message with
 * the consecutive-day count and a receive button. The button carries picNum as its tag, and a tap
 * closes the dialog before handing the button to the listener. Each create call builds a new
 * dialog from the Builder's context.
 */
package com.melvetra.goldfishfinance.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvetra.goldfishfinance.R;

/**
 * Daily sign-in reward, built through Builder. The receive button closes the dialog and hands
 * itself, tagged with picNum, to the listener.
 */
public class SignDialog extends Dialog {

    public SignDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        /**
         * Read when the button is tapped, not when create runs, so a listener set after create
         * still receives the tap.
         */
        private OnSignReceiveListener listener;

        public interface OnSignReceiveListener {
            void onSignReceive(View v);
        }

        public Builder(Context ctx) {
            this.context = ctx;
        }

        public Builder setListener(OnSignReceiveListener listener) {
            this.listener = listener;
            return this;
        }

        /** picNum is the reward's day count, e.g. 3 or 7. */
        public SignDialog create(Integer picNum) {
            // Uses the R.style.XYDialog theme.
            final SignDialog dialog = new SignDialog(context, R.style.XYDialog);
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                    context.getResources().getDisplayMetrics());
            LinearLayout body = new LinearLayout(context);
            body.setOrientation(LinearLayout.VERTICAL);
            body.setBackgroundColor(Color.WHITE);
            body.setPadding(pad, pad, pad, pad);

            TextView title = new TextView(context);
            title.setText("签到成功");
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            title.setGravity(Gravity.CENTER);
            body.addView(title);

            TextView message = new TextView(context);
            // The message shows the count as the string form of picNum, so a null count appears as
            // "null".
            message.setText("已连续签到" + picNum + "天，快来领取奖励吧");
            message.setGravity(Gravity.CENTER);
            message.setPadding(0, pad, 0, pad);
            body.addView(message);

            TextView receive = new TextView(context);
            receive.setText("领取");
            receive.setTextColor(Color.WHITE);
            receive.setBackgroundColor(Color.parseColor("#f22929"));
            receive.setGravity(Gravity.CENTER);
            // The listener gets picNum back from this tag with getTag().
            receive.setTag(picNum);
            receive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closed before the listener runs, so the listener can open another dialog
                    // without this one on top.
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onSignReceive(v);
                    }
                }
            });
            // The button is 48dp tall, three times the 16dp padding.
            body.addView(receive, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, pad * 3));
            dialog.setContentView(body);
            return dialog;
        }
    }
}
