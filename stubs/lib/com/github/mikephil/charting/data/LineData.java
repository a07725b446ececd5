// Stand-in for MPAndroidChart's LineData (com.github.mikephil.charting.data.LineData).
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineData extends BarLineScatterCandleBubbleData {
    public LineData() {
    }

    public LineData(List<ILineDataSet> dataSets) {
        for (ILineDataSet set : dataSets) {
            addDataSet(set);
        }
    }

    public void addDataSet(ILineDataSet set) {
        // Only DataSet subclasses fit in this stub, unlike MPAndroidChart, which takes any
        // ILineDataSet.
        sets.add((DataSet) set);
    }
}
