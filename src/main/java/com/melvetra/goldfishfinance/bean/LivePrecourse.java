/*
 * Notice of the next live session, parsed from a single JSON object by Gson. The times stay
 * strings exactly as the server sends them.
 */
package com.melvetra.goldfishfinance.bean;

import android.support.annotation.Keep;

import com.google.gson.Gson;

/**
 * 直播预告：下一节直播的名称和起止时间。
 */
@Keep
public class LivePrecourse {
    String name;
    String startTime;
    String endTime;

    /**
     * Returns null when the json argument is null.
     */
    public static LivePrecourse getLivePrecourse(String json) {
        return new Gson().fromJson(json, LivePrecourse.class);
    }

    public String getName() {
        return name;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
