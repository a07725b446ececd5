/*
 * Holds a navigation target read from server JSON. getList turns a JSON array into beans with
 * Gson, and each bean is then handed to code that opens the screen named by module, passing params
 * as extras.
 */
package com.melvetra.goldfishfinance.bean;

import android.support.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

/**
 * 轮播图 / 推送跳转目标：module 决定打开哪个页面，params 是该页面的参数。
 */
@Keep
public class BannerBean {
    String appBannerPic;
    String module;
    Map<String, String> params;

    public BannerBean() {
    }

    public BannerBean(String module, Map<String, String> params) {
        this.module = module;
        this.params = params;
    }

    /**
     * The anonymous TypeToken subclass keeps the List element type for Gson. Gson returns null for
     * null input, not an empty list.
     */
    public static List<BannerBean> getList(String json) {
        return new Gson().fromJson(json, new TypeToken<List<BannerBean>>() {
        }.getType());
    }

    public String getAppBannerPic() {
        return appBannerPic;
    }

    public String getModule() {
        return module;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
