/*
 * Static logging facade: the info and error overloads all funnel into log. While debugEnabled is
 * true, log sends each message to android.util.Log at a level chosen from the call type and
 * logLevel. When writeToFileEnabled is true, log also appends the message to a daily file.
 */
package com.yuyh.library.imgsel.util;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Logger {

    private static String logDirectory; // 日志记录目录
    private static String logFilePrefix; // 日志文件名前缀
    private static Boolean debugEnabled = true; // 是否debug模式,,如果是debug模式,则输出日志
    private static Boolean writeToFileEnabled = false; // 是否允许输出log日志到文件
    private static String defaultTag = "TAG";
    /**
     * With 'v', every call type reaches its matching Log method.
     */
    private static char logLevel = 'v';
    private static int maxLevel = 7;

    /**
     * SimpleDateFormat is not thread-safe; both formats are used only inside the synchronized
     * writeToFile.
     */
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public static void error(Object msg) {
        error(defaultTag, msg);
    }

    public static void error(String tag, Object msg) {
        error(tag, msg, null);
    }

    public static void error(String tag, Object msg, Throwable tr) {
        log(tag, msg.toString(), tr, 'e');
    }

    /**
     * Appends one line, "time:type:tag:msg", to the file logFilePrefix plus the date inside
     * logDirectory, creating the directory first, so a new file starts each calendar day. Write
     * errors are only printed.
     */
    private static synchronized void writeToFile(String type, String tag, String msg) { // 写入文件
        Date nowTime = new Date();
        String date = dateFormat.format(nowTime);
        String needWriteMsg = timeFormat.format(nowTime) + ":" + type + ":" // 时间+类型
                + tag + ":" // tag
                + msg; // log信息

        File dirs = new File(logDirectory);
        if (!dirs.exists()) {
            dirs.mkdirs();
        }
        File file = new File(logDirectory, logFilePrefix + date);
        FileWriter filerWriter;
        try {
            filerWriter = new FileWriter(file, true);

            BufferedWriter bufWriter;
            bufWriter = new BufferedWriter(filerWriter);
            bufWriter.write(needWriteMsg);
            bufWriter.newLine();
            bufWriter.close();
            filerWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void log(String tag, String msg, Throwable tr, char type) {
        if (debugEnabled) {
            // A type passes only when logLevel equals it or is 'v', except 'i', which needs 'd' or
            // 'v'. Anything unmatched falls through to Log.v; for example, type 'e' under level
            // 'w' is logged through Log.v.
            if ('e' == type && ('e' == logLevel || 'v' == logLevel)) {
                Log.e(tag, msg, tr);
            } else if ('w' == type && ('w' == logLevel || 'v' == logLevel)) {
                Log.w(tag, msg, tr);
            } else if ('d' == type && ('d' == logLevel || 'v' == logLevel)) {
                Log.d(tag, msg, tr);
            } else if ('i' == type && ('d' == logLevel || 'v' == logLevel)) {
                Log.i(tag, msg, tr);
            } else {
                Log.v(tag, msg, tr);
            }

            if (writeToFileEnabled) {
                // The file copy carries the throwable's stack trace on the following lines.
                writeToFile(String.valueOf(type), tag, msg + (tr == null ? "" : "\n" + Log.getStackTraceString(tr)));
            }
        }
    }

    public static void info(Object obj) {
        info(defaultTag, obj);
    }

    public static void info(String tag, Object obj) {
        info(tag, obj, null);
    }

    public static void info(String tag, Object obj, Throwable tr) {
        // obj must be non-null because toString is called on it; the error overloads have the same
        // rule.
        log(tag, obj.toString(), tr, 'i');
    }
}
