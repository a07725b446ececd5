package com.melvetra.goldfishfinance.ui;

import android.content.Context;

import java.text.DecimalFormat;

/**
 * Price marker: shows a value as the main chart's left axis labels do, with one or two decimals
 * (12 gives "12.0", 3.14159 gives "3.14").
 */
public class ValueMarkerView extends ChartMarkerView {

    public ValueMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
    }

    public void setData(float value) {
        setData(new DecimalFormat("0.0#").format(value));
    }
}
