package com.melvetra.goldfishfinance.ui;

import android.content.Context;

/**
 * The text marker MinutesFragment gives MinutesLineChart for each of its three markers.
 */
public class StringMarkerView extends MinutesMarkerView {

    public StringMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
    }
}
