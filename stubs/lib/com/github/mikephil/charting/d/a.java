// Stand-in for MPAndroidChart's BarData (com.github.mikephil.charting.data.BarData).
package com.github.mikephil.charting.d;

import java.util.Arrays;

public class a extends d {
    public a(b... dataSets) {
        sets.addAll(Arrays.asList(dataSets));
    }
}
