/*
 * Pairs an int error code with a live-error flag; both can be set through the constructor or the
 * setters, and toString prints them.
 */
package com.melvetra.goldfishfinance.bean;

import android.support.annotation.Keep;

@Keep
public class LiveReload {

    /**
     * These start at 0 and false when the no-argument constructor is used.
     */
    int error_code;
    boolean live_error;

    public LiveReload() {
    }

    public LiveReload(int error_code, boolean live_error) {
        this.error_code = error_code;
        this.live_error = live_error;
    }

    public int getError_code() {
        return error_code;
    }

    public boolean isLive_error() {
        return live_error;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public void setLive_error(boolean live_error) {
        this.live_error = live_error;
    }

    @Override
    public String toString() {
        return "LiveReload{" +
                "error_code=" + error_code +
                ", live_error=" + live_error +
                '}';
    }
}
