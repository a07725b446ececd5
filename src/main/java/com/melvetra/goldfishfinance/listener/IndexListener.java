package com.melvetra.goldfishfinance.listener;

/**
 * Told the index a wheel settled on once its scroll ends.
 */
public interface IndexListener {
    void onSelected(int index);
}
