// Stand-in for MPAndroidChart's BarEntry (com.github.mikephil.charting.data.BarEntry).
package com.github.mikephil.charting.d;

public class c extends p {
    public c(float x, float y) {
        super(x, y);
    }
}
