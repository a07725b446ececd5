/*
 * Holds one live notice: an id, a link, a name and a content text, all strings. getList turns a
 * JSON array into a list of these through Gson by matching JSON keys to the field names, and
 * toString prints all four fields for logging.
 */
package com.melvetra.goldfishfinance.bean;

import android.support.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * bean of live anounce.
 */
@Keep
public class LiveAnounce {

    /**
     * These fields are package-private, so other classes in this package can reach them directly
     * as well as through the accessors; Gson fills them by name.
     */
    String id;
    String liveNoticeUrl;
    String liveNoticeName;
    String liveNoticeContent;

    public LiveAnounce() {

    }

    public LiveAnounce(String id, String liveNoticeUrl, String liveNoticeName, String liveNoticeContent) {
        this.id = id;
        this.liveNoticeUrl = liveNoticeUrl;
        this.liveNoticeName = liveNoticeName;
        this.liveNoticeContent = liveNoticeContent;
    }

    /**
     * The TypeToken subclass keeps the element type at runtime; null or empty input returns null,
     * and malformed JSON throws an unchecked Gson exception.
     */
    public static List<LiveAnounce> getList(String json) {
        Gson gson = new Gson();
        List<LiveAnounce> liveAnounceList = gson.fromJson(json, new TypeToken<List<LiveAnounce>>() {
        }.getType());
        return liveAnounceList;
    }

    public String getId() {
        return id;
    }

    public String getLiveNoticeContent() {
        return liveNoticeContent;
    }

    public String getLiveNoticeName() {
        return liveNoticeName;
    }

    public String getLiveNoticeUrl() {
        return liveNoticeUrl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLiveNoticeContent(String liveNoticeContent) {
        this.liveNoticeContent = liveNoticeContent;
    }

    public void setLiveNoticeName(String liveNoticeName) {
        this.liveNoticeName = liveNoticeName;
    }

    public void setLiveNoticeUrl(String liveNoticeUrl) {
        this.liveNoticeUrl = liveNoticeUrl;
    }

    @Override
    public String toString() {
        return "LiveAnounce{" +
                "id='" + id + '\'' +
                ", liveNoticeUrl='" + liveNoticeUrl + '\'' +
                ", liveNoticeName='" + liveNoticeName + '\'' +
                ", liveNoticeContent='" + liveNoticeContent + '\'' +
                '}';
    }
}
