package com.melvetra.goldfishfinance.user;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvetra.goldfishfinance.Ui;

/** Taps as a finger makes them on a list row. */
public final class Taps {

    private Taps() {
    }

    /** Waits until a row showing this text is laid out, then taps its middle. */
    public static void row(RecyclerView list, String text) {
        press(list, text);
        Ui.pass(300);
    }

    /** As row, but what the tap started (a request, say) has not yet answered when this returns. */
    public static void press(RecyclerView list, String text) {
        View row = shown(list, text);
        float y = row.getY() + row.getHeight() / 2f;
        float x = row.getX() + row.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Waits until a row showing this text is laid out. */
    public static View shown(RecyclerView list, String text) {
        View[] row = new View[1];
        Ui.await(() -> (row[0] = find(list, text)) != null);
        return row[0];
    }

    private static View find(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.getHeight() > 0 && shows(row, text)) {
                return row;
            }
        }
        return null;
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
