/*
 * Kept class with no fields or methods, so its instances carry no data.
 */
package com.melvetra.goldfishfinance.bean;

import android.support.annotation.Keep;

@Keep
public class HomeFlushBean {
}
