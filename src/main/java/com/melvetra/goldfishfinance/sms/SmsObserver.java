/*
 * Watches for changes and, on each one, reads the body of the newest inbox SMS. The first
 * standalone run of 4 to 6 digits in it is sent to the handler under the key "code".
 */
package com.melvetra.goldfishfinance.sms;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 监听短信库：收件箱有新短信时取最新一条里的验证码（4~6 位数字），以 "code" 交给 handler 填入验证码输入框。
 */
public class SmsObserver extends ContentObserver {
    /**
     * The lookarounds reject digits that are part of a longer number: "code 123456" yields 123456,
     * while "12345678" yields nothing.
     */
    private static final Pattern CODE = Pattern.compile("(?<!\\d)\\d{4,6}(?!\\d)");

    private final Handler handler;
    private final Context context;

    public SmsObserver(Handler handler, Context context) {
        super(handler);
        this.handler = handler;
        this.context = context;
    }

    @Override
    public void onChange(boolean selfChange) {
        // Sorting by date descending puts the newest message first, and only the body column is
        // fetched.
        Cursor cursor = context.getContentResolver().query(Uri.parse("content://sms/inbox"),
                new String[]{"body"}, null, null, "date desc");
        // The query can return null, for example when the provider is unavailable, and then
        // nothing is sent.
        if (cursor == null) {
            return;
        }
        try {
            // Each change rereads the newest message, so repeated notifications send the same code
            // again.
            if (cursor.moveToFirst()) {
                Matcher matcher = CODE.matcher(cursor.getString(0));
                if (matcher.find()) {
                    Message msg = handler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("code", matcher.group());
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                }
            }
        } finally {
            // The cursor is closed on every path, including when the match or send throws.
            cursor.close();
        }
    }
}
