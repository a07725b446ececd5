/*
 * Date and time text helpers that work from the device clock and default time zone. Each call
 * makes its own SimpleDateFormat, so no formatter is shared between threads. The week helpers step
 * a Calendar back to Monday and then forward one day at a time.
 */
package com.melvetra.goldfishfinance.config;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 日期工具。Dates are "yyyy-MM-dd", times "HH:mm"; weeks run Monday to Sunday.
 */
public class DateUtil {

    /**
     * SimpleDateFormat(pattern) uses the default locale and time zone.
     */
    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern).format(date);
    }

    public static String getCurrentDate() {
        return format("yyyy-MM-dd", new Date());
    }

    public static String getToday() {
        return getCurrentDate();
    }

    public static String getCurrentTime() {
        return format("HH:mm", new Date());
    }

    public static String getTimeText() {
        return format("yyyy-MM-dd HH:mm", new Date());
    }

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    // 1 到 12
    public static int getCurrentMonth() {
        // Calendar.MONTH counts from 0, so January is 0 and adding 1 gives 1.
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static String getCurrentDay() {
        return format("dd", new Date());
    }

    // 今天是星期几："一" 到 "日"
    public static String getWeekday() {
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and subtracting 1 indexes the
        // string. For example, Wednesday is 4, which gives index 3 and "三".
        return String.valueOf("日一二三四五六".charAt(Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1));
    }

    // 本周一到周日的日期
    public static List<String> getWeekDates() {
        Calendar calendar = Calendar.getInstance();
        // The days since Monday are (DAY_OF_WEEK + 5) % 7. Sunday 1 gives 6, Monday 2 gives 0 and
        // Saturday 7 gives 5. Stepping back that many days lands on Monday whatever the Calendar's
        // first-day setting is.
        calendar.add(Calendar.DAY_OF_MONTH, -((calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        List<String> dates = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            dates.add(format("yyyy-MM-dd", calendar.getTime()));
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return dates;
    }

    // 本周一到周日是几号 ("dd")
    public static List<String> getWeekDays() {
        List<String> days = new ArrayList<>();
        for (String date : getWeekDates()) {
            // Index 8 is where the day starts in "yyyy-MM-dd", so this keeps the two-digit dd.
            days.add(date.substring(8));
        }
        return days;
    }

    /**
     * "yyyy-MM-dd HH:mm[:ss]" becomes "HH:mm" for today and "MM-dd HH:mm" otherwise; other text is
     * returned as it is.
     */
    public static String formatTime(String time) {
        try {
            // Parsing stops after the minutes, so any seconds are ignored. Text that does not
            // begin with a date and time throws ParseException and is returned unchanged.
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time);
            // Whether the time is today is judged by matching the text prefix against today's
            // date, not by the parsed value.
            return format(time.startsWith(getCurrentDate()) ? "HH:mm" : "MM-dd HH:mm", date);
        } catch (ParseException e) {
            return time;
        }
    }
}
