package com.player.debugger;

/**
 * listener to onStatus callback.
 */
public interface StatusListener {

    /**
     * when got status callback.
     */
    void onStatus(StatusMessage status);

    /**
     * when got url.
     */
    void setUrl(String url);
}
