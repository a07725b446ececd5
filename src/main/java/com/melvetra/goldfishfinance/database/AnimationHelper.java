/*
 * Picks a slide animation resource for a Gravity value and an in/out flag.
 */
package com.melvetra.goldfishfinance.database;

import android.view.Gravity;

import com.melvetra.goldfishfinance.R;

public class AnimationHelper {
    public static int getAnimation(int gravity, boolean isIn) {
        // Returned unchanged, -1, for every gravity except BOTTOM.
        int in = -1;

        switch (gravity) {
            case Gravity.BOTTOM:
                in = isIn ? R.anim.slide_in_bottom : R.anim.slide_out_bottom;
                break;
        }

        return in;
    }
}
