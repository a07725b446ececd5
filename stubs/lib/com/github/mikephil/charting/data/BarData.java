// Stand-in for MPAndroidChart's BarData (com.github.mikephil.charting.data.BarData).
package com.github.mikephil.charting.data;

import java.util.Arrays;

public class BarData extends BarLineScatterCandleBubbleData {
    public BarData(BarDataSet... dataSets) {
        sets.addAll(Arrays.asList(dataSets));
    }
}
