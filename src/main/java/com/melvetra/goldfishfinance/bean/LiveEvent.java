/*
 * Wraps one int type code, fixed at construction and read back through getType.
 */
package com.melvetra.goldfishfinance.bean;

import android.support.annotation.Keep;

/**
 * bean of live event.
 */
@Keep
public class LiveEvent {

    private int type;

    public LiveEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return this.type;
    }
}
