package com.melvetra.goldfishfinance.listener;

/**
 * Hands back one value, e.g. the picker that was just dismissed.
 */
public interface ValueListener<T> {
    void onResult(T value);
}
