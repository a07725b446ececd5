/*
 * Shows short toasts for every helper except showLong, which shows a long one; the forms that take
 * only a message get their context from x.app().
 */
package com.melvetra.goldfishfinance.database;

import android.content.Context;
import android.widget.Toast;

import org.xutils.x;

/**
 * 吐司提示，都显示在 application context 上。
 */
public class ToastUtil {

    public static void show(Context context, String msg) {
        // Switching to the application context keeps the toast from holding a short-lived context
        // such as an activity.
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void show(String msg) {
        show(x.app(), msg);
    }

    public static void showShort(String msg) {
        show(msg);
    }

    public static void showToast(String msg) {
        show(msg);
    }

    public static void showWarning(String msg) {
        show(msg);
    }

    public static void showLong(String msg) {
        Toast.makeText(x.app(), msg, Toast.LENGTH_LONG).show();
    }
}
