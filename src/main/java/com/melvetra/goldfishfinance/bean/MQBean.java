/*
 * Wraps one pushed message as a topic and a content string, and sorts it by topic substring into
 * live status, online user count or market data.
 */
package com.melvetra.goldfishfinance.bean;

import android.support.annotation.Keep;

@Keep
public class MQBean {

    private String topic;
    private String content;

    public MQBean() {
    }

    public MQBean(String topic, String content) {
        this.topic = topic;
        this.content = content;
    }

    public boolean isLiveStatus() {
        return topic != null && topic.indexOf("topic-video") > -1 && content != null;
    }

    public boolean isLiveUsersNum() {
        return topic != null && topic.indexOf("topic-CreateOnlineUsers") > -1 && content != null;
    }

    /**
     * Any topic containing "topic-" passes the first test. The two exact-match checks then drop
     * the video and user-count topics, but a longer topic such as "topic-video-2" still passes
     * here and in isLiveStatus. Content equal to the fixed string is rejected.
     */
    public boolean isMarket() {
        return topic != null && (topic.indexOf("topic-") > -1 || topic.indexOf("topic-exchange") > -1) && content != null && !content.equals("1234567") &&
                !topic.equals("topic-CreateOnlineUsers") && !topic.equals("topic-video");
    }

    public String getContent() {
        return content;
    }

    public String getTopic() {
        return topic;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }
}
