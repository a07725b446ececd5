// Stand-in for MPAndroidChart's ChartData (com.github.mikephil.charting.data.ChartData).
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.highlight.Highlight;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData {
    protected final List<DataSet> sets = new ArrayList<>();

    public int getDataSetCount() {
        return sets.size();
    }

    public DataSet getDataSetByIndex(int index) {
        return sets.get(index);
    }

    public Entry getEntryForHighlight(Highlight highlight) {
        // A negative data set index gives null in this stub; MPAndroidChart checks only the upper
        // bound, so there a negative index throws.
        if (highlight.getDataSetIndex() < 0 || highlight.getDataSetIndex() >= sets.size()) {
            return null;
        }
        return sets.get(highlight.getDataSetIndex()).getEntryForXValue(highlight.getX(), highlight.getY());
    }

    public void setDrawValues(boolean enabled) {
        for (DataSet set : sets) {
            set.setDrawValues(enabled);
        }
    }

    public void setHighlightEnabled(boolean enabled) {
        for (DataSet set : sets) {
            set.setHighlightEnabled(enabled);
        }
    }

    public void setValueTextSize(float size) {
        for (DataSet set : sets) {
            set.setValueTextSize(size);
        }
    }

    public List<DataSet> getDataSets() {
        return sets;
    }
}
