/*
 * A push notification stored in notify_info. getInfo fills only module, params and pushTime from
 * the push's extra JSON. id, title, content and the read flag are left for the setters to fill
 * before the object is saved or updated.
 */
package com.melvetra.goldfishfinance.bean;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 收到的推送通知，按推送的通知 id 保存。module and params say which screen a tap opens; params is
 * a JSON object of strings, kept as text.
 */
@Table(name = "notify_info")
public class NotifyInfo {
    /**
     * autoGen false means the database does not assign the key. setId must be called before
     * saving, and two notifications given the same id share one key.
     */
    @Column(name = "id", isId = true, autoGen = false)
    private int id;
    @Column(name = "title")
    private String title;
    @Column(name = "content")
    private String content;
    @Column(name = "pushTime")
    private String pushTime;
    @Column(name = "module")
    private String module;
    @Column(name = "params")
    private String params;
    @Column(name = "isRead")
    private boolean isRead;

    public NotifyInfo() {
    }

    /**
     * Reads module, params and pushTime from the push's extra JSON.
     */
    public static NotifyInfo getInfo(String json) throws JSONException {
        // Text that is not valid JSON throws JSONException here, before any object is built.
        JSONObject extra = new JSONObject(json);
        NotifyInfo info = new NotifyInfo();
        // optString gives "" for a missing key, so module, params and pushTime are never null
        // after this call. A nested params object comes back as its JSON text.
        info.module = extra.optString("module");
        info.params = extra.optString("params");
        info.pushTime = extra.optString("pushTime");
        return info;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPushTime() {
        return pushTime;
    }

    public String getModule() {
        return module;
    }

    public String getParams() {
        return params;
    }

    public void setRead(boolean read) {
        isRead = read;
    }
}
