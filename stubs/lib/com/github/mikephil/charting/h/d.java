// Stand-in for MPAndroidChart's OnChartValueSelectedListener (com.github.mikephil.charting.listener.OnChartValueSelectedListener).
package com.github.mikephil.charting.h;

import com.github.mikephil.charting.d.p;

public interface d {
    /** onValueSelected */
    void a(p e, com.github.mikephil.charting.f.d h);

    /** onNothingSelected */
    void a();
}
