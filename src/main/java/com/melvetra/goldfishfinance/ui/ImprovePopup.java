/*
 * Confirmation popup for leaving the profile form unsaved, built on CenteredPopup and held in one
 * static slot. getInstance reuses the held popup for the same context and replaces it for another.
 * dismissPopup closes it and empties the slot. Both button taps are forwarded to the listener,
 * which does nothing to the popup on its own.
 */
package com.melvetra.goldfishfinance.ui;

import android.content.Context;
import android.view.View;

import com.melvetra.goldfishfinance.R;

/**
 * One popup at a time asking whether to leave the profile form without saving. Both buttons
 * (improveCancel, improveConfirm) go to the listener, which dismisses it.
 */
public class ImprovePopup extends CenteredPopup implements View.OnClickListener {

    private static ImprovePopup instance;

    private OnPopupClickListener popupClickListener;

    public interface OnPopupClickListener {
        void onPopupClick(View v);
    }

    public static ImprovePopup getInstance(Context context) {
        // A different context gets a new popup. The old one is dropped from the slot without being
        // dismissed.
        if (instance == null || instance.context != context) {
            instance = new ImprovePopup(context);
        }
        return instance;
    }

    public static void dismissPopup() {
        if (instance != null) {
            instance.dismiss();
            // Clearing the slot makes the next getInstance build a new popup.
            instance = null;
        }
    }

    private ImprovePopup(Context context) {
        super(context);
        addText("资料尚未保存，确定放弃修改吗？");
        addButtons(R.id.improveCancel, "取消", R.id.improveConfirm, "确定", this);
    }

    public void setOnPopupClickListener(OnPopupClickListener listener) {
        this.popupClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (popupClickListener != null) {
            popupClickListener.onPopupClick(v);
        }
    }
}
