/*
 * The version check reply parsed by Gson. The SerializedName annotation maps the JSON key
 * updateContent onto content.
 */
package com.melvetra.goldfishfinance.bean;

import android.support.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * 版本检查结果。updateLevel 0 means the installed version is current.
 */
@Keep
public class PhoneVersion {
    /**
     * If this is missing from the JSON it stays 0, which reads the same as "up to date".
     */
    int updateLevel;
    // 新版本号、更新说明、下载地址
    String version;
    @SerializedName("updateContent")
    String content;
    String downloadUrl;

    public static PhoneVersion getPhoneVersion(String json) {
        return new Gson().fromJson(json, PhoneVersion.class);
    }

    public int getUpdateLevel() {
        return updateLevel;
    }

    public String getVersion() {
        return version;
    }

    public String getContent() {
        return content;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
