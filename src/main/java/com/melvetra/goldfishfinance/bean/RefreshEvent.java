/*
 * Carries one string; CalendarFragment reacts to the event without reading it.
 */
package com.melvetra.goldfishfinance.bean;

public class RefreshEvent {
    private String data;

    public RefreshEvent(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
