/*
 * Formats chart axis values with digit grouping and exactly two decimals, e.g. 1234567.5 becomes
 * "1,234,567.50", using the default locale's separators; a new DecimalFormat is built on every
 * call.
 */
package com.melvetra.goldfishfinance.ui;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DecimalFormat;

public class DecimalValueFormatter implements IAxisValueFormatter {

    public DecimalValueFormatter() {
    }

    @Override
    public int getDecimalDigits() {
        return 0;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        DecimalFormat mFormat = new DecimalFormat("###,###,###,##0.00");

        return mFormat.format(value);
    }
}
