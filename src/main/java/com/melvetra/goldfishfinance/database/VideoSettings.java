/*
 * Reads the "isCrapping" flag from the "video-settings" preferences, giving false when it was
 * never set.
 */
package com.melvetra.goldfishfinance.database;

import android.content.Context;
import android.content.SharedPreferences;

public class VideoSettings {
    public static boolean isVideoCropping(Context context) {
        SharedPreferences spf = context.getSharedPreferences("video-settings", Context.MODE_PRIVATE);

        return spf.getBoolean("isCrapping", false);
    }
}
