/*
 * Holds one mutable tab position, which stays 0 until it is set.
 */
package com.melvetra.goldfishfinance.bean;

public class TabPosition {
    private int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
