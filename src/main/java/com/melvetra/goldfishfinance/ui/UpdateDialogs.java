package com.melvetra.goldfishfinance.ui;

import android.app.Dialog;

/**
 * Keeps the update dialog on screen so a leaving screen can close it.
 */
public class UpdateDialogs {

    private static Dialog current;

    static void setCurrent(Dialog dialog) {
        current = dialog;
    }

    /** Closes the update dialog if one is showing. */
    public static void dismiss() {
        if (current != null && current.isShowing()) {
            current.dismiss();
        }
        current = null;
    }
}
