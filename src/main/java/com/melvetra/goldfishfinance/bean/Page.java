/*
 * Paging info parsed from JSON. nextPage tells a list whether another page can be loaded.
 */
package com.melvetra.goldfishfinance.bean;

import android.support.annotation.Keep;

import com.google.gson.Gson;

/**
 * 分页信息 (pageCond)。
 */
@Keep
public class Page {
    boolean nextPage;

    public static Page getPage(String json) {
        return new Gson().fromJson(json, Page.class);
    }

    public boolean isNextPage() {
        return nextPage;
    }
}
