package com.melvetra.goldfishfinance.ui;

import android.content.Context;

/**
 * Marker of MinutesLineChart (price, time or percent change): shows the text last passed to
 * setData.
 */
public class MinutesMarkerView extends ChartMarkerView {

    public MinutesMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
    }
}
