/*
 * A chat message row that xUtils stores in the chat_message table, with columns taken from the
 * annotations. The full constructor stamps the time when the object is built.
 */
package com.melvetra.goldfishfinance.bean;

import com.melvetra.goldfishfinance.config.DateUtil;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 聊天消息。type: 1 文字, 2 图片, 3 语音 (content is the text or the file path); origin 2 = sent by
 * this user.
 */
@Table(name = "chat_message")
public class ChatMessage {
    /**
     * The primary key of the table. The full constructor never sets it.
     */
    @Column(name = "id", isId = true)
    private int id;
    @Column(name = "content")
    private String content;
    @Column(name = "toUserId")
    private String toUserId;
    @Column(name = "sendUserId")
    private String sendUserId;
    @Column(name = "status")
    private int status;
    @Column(name = "type")
    private int type;
    @Column(name = "origin")
    private int origin;
    @Column(name = "time")
    private String time;

    /**
     * The no-argument constructor lets the database library build objects when it reads rows back.
     */
    public ChatMessage() {
    }

    public ChatMessage(String content, String toUserId, String sendUserId, int status, int type, int origin) {
        this.content = content;
        this.toUserId = toUserId;
        this.sendUserId = sendUserId;
        this.status = status;
        this.type = type;
        this.origin = origin;
        // The local clock as "yyyy-MM-dd HH:mm" at construction. It records when this object was
        // made, not when the message was delivered.
        this.time = DateUtil.getTimeText();
    }

    public String getContent() {
        return content;
    }

    public int getType() {
        return type;
    }

    public int getOrigin() {
        return origin;
    }

    public String getTime() {
        return time;
    }
}
