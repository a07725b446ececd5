package com.melvetra.goldfishfinance.ui;

import android.content.Context;

/**
 * Price marker of the indicator charts (KDJ, MACD).
 */
public class KLineMarkerView extends ValueMarkerView {

    public KLineMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
    }
}
