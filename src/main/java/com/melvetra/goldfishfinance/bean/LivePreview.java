/*
 * One row of the live schedule. Every field, time included, is a String, so no date parsing
 * happens here.
 */
package com.melvetra.goldfishfinance.bean;

import android.support.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 直播课程表中的一节。
 */
@Keep
public class LivePreview {
    String time;
    String name;
    String teacherName;
    String teacherSmallPic;

    /**
     * Parses a JSON array through a TypeToken so that Gson knows the element type.
     */
    public static List<LivePreview> getList(String json) {
        return new Gson().fromJson(json, new TypeToken<List<LivePreview>>() {
        }.getType());
    }

    public String getTime() {
        return time;
    }

    public String getName() {
        return name;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public String getTeacherSmallPic() {
        return teacherSmallPic;
    }
}
