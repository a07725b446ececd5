/*
 * A crash record saved to the crash_info table so it can be sent later. The five-argument
 * constructor fills every column except the id key, and the getters read the stored values back.
 */
package com.melvetra.goldfishfinance.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 崩溃记录，下次启动时上传，上传成功后删除。
 */
@Table(name = "crash_info")
public class CrashInfo {
    @Column(name = "id", isId = true)
    private int id;
    @Column(name = "phoneType")
    private String phoneType;
    @Column(name = "systemVersion")
    private String systemVersion;
    @Column(name = "appVersion")
    private String appVersion;
    @Column(name = "happenedReason")
    private String happenedReason;
    @Column(name = "phone")
    private String phone;

    public CrashInfo() {
    }

    /**
     * The arguments map one to one onto columns in the given order. All of them are Strings, so
     * swapping two of them compiles and silently stores each under the wrong column.
     */
    public CrashInfo(String phoneType, String systemVersion, String appVersion, String happenedReason, String phone) {
        this.phoneType = phoneType;
        this.systemVersion = systemVersion;
        this.appVersion = appVersion;
        this.happenedReason = happenedReason;
        this.phone = phone;
    }

    public String getSystemVersion() {
        return systemVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getHappenedReason() {
        return happenedReason;
    }

    public String getPhone() {
        return phone;
    }
}
