package com.melvetra.goldfishfinance.ui;

import android.content.Context;

/**
 * Time marker of the indicator charts (KDJ, MACD).
 */
public class DetailMarkerView extends ChartMarkerView {

    public DetailMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
    }
}
