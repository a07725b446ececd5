// Stand-in for MPAndroidChart's CandleData (com.github.mikephil.charting.data.CandleData).
package com.github.mikephil.charting.data;

import java.util.Arrays;

public class CandleData extends BarLineScatterCandleBubbleData {
    public CandleData(CandleDataSet... dataSets) {
        sets.addAll(Arrays.asList(dataSets));
    }
}
