// Stand-in for MPAndroidChart's CandleData (com.github.mikephil.charting.data.CandleData).
package com.github.mikephil.charting.data;

import java.util.Arrays;

public class CandleData extends com.github.mikephil.charting.d.d {
    public CandleData(CandleDataSet... dataSets) {
        sets.addAll(Arrays.asList(dataSets));
    }
}
