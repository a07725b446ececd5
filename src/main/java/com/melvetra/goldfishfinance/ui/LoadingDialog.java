/*
 * Builds a loading dialog that the user cannot cancel. The builder inflates a progress layout,
 * optionally sets its caption, starts a rotation animation on its image and returns the dialog.
 * Back presses and outside touches do not close it, so the code that shows it has to dismiss it.
 */
package com.melvetra.goldfishfinance.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvetra.goldfishfinance.R;

public class LoadingDialog extends Dialog {
    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class LoadingDialogBuilder {
        private Context context;

        public LoadingDialogBuilder(Context ctx) {
            this.context = ctx;
        }

        /**
         * A null loadingTxt leaves the caption the layout already holds. The animation is started
         * here at build time, before the dialog is shown.
         */
        public LoadingDialog build(String loadingTxt) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE
            );
            LoadingDialog dialog = new LoadingDialog(context, R.style.XYProgressDialog);

            View layout = inflater.inflate(R.layout.layout_xyprogress_dialog, null);
            dialog.addContentView(layout, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            );
            final ImageView loadingIV = (ImageView) layout.findViewById(R.id.loading_iv);
            if (loadingTxt != null) {
                ((TextView) layout.findViewById(R.id.loading_tv)).setText(loadingTxt);
            }

            Animation animation = AnimationUtils.loadAnimation(this.context, R.anim.rotate_loading);
            // A linear interpolator keeps the rotation at a constant speed, with no easing at the
            // start or end of each cycle.
            LinearInterpolator interpolator = new LinearInterpolator();
            animation.setInterpolator(interpolator);
            loadingIV.startAnimation(animation);

            dialog.setContentView(layout);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }
    }
}
