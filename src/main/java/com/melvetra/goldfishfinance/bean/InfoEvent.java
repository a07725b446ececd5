/*
 * Pairs an int type with a message string; there are no setters, and the empty constructor leaves
 * type at 0 and msg null.
 */
package com.melvetra.goldfishfinance.bean;

public class InfoEvent {
    int type;
    String msg;

    public InfoEvent() {
    }

    public InfoEvent(int type, String msg) {
        this.type = type;
        this.msg = msg;
    }

    public int getType() {
        return type;
    }

    public String getMessage() {
        return msg;
    }

    @Override
    public String toString() {
        return "InfoEvent{" +
                "type=" + type +
                ", msg='" + msg + '\'' +
                '}';
    }
}
