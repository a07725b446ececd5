package com.melvetra.goldfishfinance.config;

import android.content.Intent;
import android.os.Build;

import com.melvetra.goldfishfinance.database.BannerJumper;

/**
 * Text for CrashActivity: a header with app and device, then the crash text from the intent's
 * "crashInfo" extra.
 */
public class CrashText {

    public static String getCrashInfo(Intent intent) {
        String info = intent.getStringExtra("crashInfo");
        return info == null ? "" : info;
    }

    public static String getHeader() {
        return "很抱歉，程序出现异常\n版本：" + BannerJumper.getVersionName()
                + "\n设备：" + Build.MODEL + " Android " + Build.VERSION.RELEASE + "\n";
    }
}
