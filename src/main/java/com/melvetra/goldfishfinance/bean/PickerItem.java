/*
 * Requires each implementer to supply one string as its picker display text.
 */
package com.melvetra.goldfishfinance.bean;

public interface PickerItem {
    String getPickerViewText();
}
