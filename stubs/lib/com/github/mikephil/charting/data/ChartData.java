// Stand-in for MPAndroidChart's ChartData (com.github.mikephil.charting.data.ChartData).
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.highlight.Highlight;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData {
    protected final List<DataSet> sets = new ArrayList<>();

    /** getDataSetCount */
    public int d() {
        return sets.size();
    }

    /** getDataSetByIndex */
    public DataSet a(int index) {
        return sets.get(index);
    }

    /** getEntryForHighlight */
    public Entry a(Highlight highlight) {
        if (highlight.f() < 0 || highlight.f() >= sets.size()) {
            return null;
        }
        return sets.get(highlight.f()).getEntryForXValue(highlight.a(), highlight.b());
    }

    /** setDrawValues */
    public void a(boolean enabled) {
        for (DataSet set : sets) {
            set.b(enabled);
        }
    }

    /** setHighlightEnabled */
    public void b(boolean enabled) {
        for (DataSet set : sets) {
            set.a(enabled);
        }
    }

    /** setValueTextSize */
    public void a(float size) {
        for (DataSet set : sets) {
            set.a(size);
        }
    }

    public List<DataSet> getDataSets() {
        return sets;
    }
}
