/*
 * Kept banner model that Gson parses from a JSON array. Each banner holds a title, a module, a
 * picture, string parameters and a list of news entries, with each entry held as a raw Map.
 */
package com.melvetra.goldfishfinance.bean;

import android.support.annotation.Keep;

import java.util.List;
import java.util.Map;

@Keep
public class AppBanner {
    String title;
    String module;
    String appBannerPic;
    Map<String,String> params;
    /**
     * Raw Map elements get Gson's generic mapping: nested objects become maps and JSON numbers
     * become Double, so 3 arrives as 3.0.
     */
    List<Map> bannerNews;

    public AppBanner() {

    }

    public AppBanner(String title, String module, String appBannerPic, Map<String, String> params,
                     List<Map> bannerNews) {
        this.title = title;
        this.module = module;
        this.appBannerPic = appBannerPic;
        this.params = params;
        this.bannerNews = bannerNews;
    }

    public static List<AppBanner> getBannerList(String json){
        // The anonymous TypeToken subclass keeps the List<AppBanner> element type at runtime, so
        // each array element becomes an AppBanner instead of a map.
        List<AppBanner> banners = new com.google.gson.Gson().fromJson(json,new com.google.gson.reflect.TypeToken<List<AppBanner>>(){}.getType());
        return banners;
    }

    public String getAppBannerPic() {
        return appBannerPic;
    }

    public List<Map> getBannerNews() {
        return bannerNews;
    }

    public String getModule() {
        return module;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public String getTitle() {
        return title;
    }

    public void setAppBannerPic(String appBannerPic) {
        this.appBannerPic = appBannerPic;
    }

    public void setBannerNews(List<Map> bannerNews) {
        this.bannerNews = bannerNews;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "AppBanner{" +
                "title='" + title + '\'' +
                ", module='" + module + '\'' +
                ", appBannerPic='" + appBannerPic + '\'' +
                ", params=" + params +
                ", bannerNews=" + bannerNews +
                '}';
    }
}
