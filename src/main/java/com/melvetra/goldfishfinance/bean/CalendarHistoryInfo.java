/*
 * Kept pair of history time and value strings, built in bulk from a JSON array by getList.
 */
package com.melvetra.goldfishfinance.bean;

import android.support.annotation.Keep;

import java.util.List;

@Keep
public class CalendarHistoryInfo {
    String historyTime;
    String historyValue;

    public String getHistoryTime() {
        return historyTime;
    }

    public String getHistoryValue() {
        return historyValue;
    }

    public void setHistoryTime(String historyTime) {
        this.historyTime = historyTime;
    }

    public void setHistoryValue(String historyValue) {
        this.historyValue = historyValue;
    }

    public static List<CalendarHistoryInfo> getList(String json){
        // The TypeToken carries the list's element type, so Gson builds CalendarHistoryInfo
        // objects instead of maps.
        List<CalendarHistoryInfo> data = new com.google.gson.Gson().fromJson(json,new com.google.gson.reflect.TypeToken<List<CalendarHistoryInfo>>(){}.getType());
        return data;
    }
}
