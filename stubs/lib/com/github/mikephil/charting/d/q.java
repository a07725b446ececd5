// Stand-in for MPAndroidChart's LineData (com.github.mikephil.charting.data.LineData).
package com.github.mikephil.charting.d;

import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.g.b.f;

import java.util.List;

public class q extends d {
    public q() {
    }

    public q(List<f> dataSets) {
        for (f set : dataSets) {
            a(set);
        }
    }

    /** addDataSet */
    public void a(f set) {
        sets.add((DataSet) set);
    }
}
