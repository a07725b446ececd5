/*
 * A hot news item that Gson parses either as a list or as a single object. pageView, share and
 * favorites have setters, so a screen can update an item's counts and collected state in place
 * after the user acts on it.
 */
package com.melvetra.goldfishfinance.bean;

import android.support.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 热点新闻。favorites is 1 when the user has collected the item.
 */
@Keep
public class HotNews {
    String id;
    String title;
    String summary;
    String time;
    String labelName;
    String smallPic;
    String contentUrl;
    /**
     * pageView, share and favorites are primitive ints, so a field missing from the JSON reads as
     * 0 rather than null.
     */
    int pageView;
    int share;
    int favorites;

    public HotNews() {
    }

    public static List<HotNews> getList(String json) {
        return new Gson().fromJson(json, new TypeToken<List<HotNews>>() {
        }.getType());
    }

    /**
     * Parses one JSON object. Passing a JSON array here makes Gson throw instead of returning a
     * list.
     */
    public static HotNews getHotNews(String json) {
        return new Gson().fromJson(json, HotNews.class);
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getTime() {
        return time;
    }

    public String getLabelName() {
        return labelName;
    }

    public String getSmallPic() {
        return smallPic;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public int getPageView() {
        return pageView;
    }

    public void setPageView(int pageView) {
        this.pageView = pageView;
    }

    public int getShare() {
        return share;
    }

    public void setShare(int share) {
        this.share = share;
    }

    public int getFavorites() {
        return favorites;
    }

    public void setFavorites(int favorites) {
        this.favorites = favorites;
    }
}
