// Stand-in for MPAndroidChart's CombinedData (com.github.mikephil.charting.data.CombinedData).
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.highlight.Highlight;

import java.util.ArrayList;
import java.util.List;

public class CombinedData extends BarLineScatterCandleBubbleData {
    private LineData lineData;
    private BarData barData;
    private CandleData candleData;

    public void setData(LineData data) {
        lineData = data;
        notifyDataChanged();
    }

    public void setData(BarData data) {
        barData = data;
        notifyDataChanged();
    }

    public void setData(CandleData data) {
        candleData = data;
        notifyDataChanged();
    }

    /** The line, bar and candle data, those that are set, in this order. */
    public List<BarLineScatterCandleBubbleData> getAllData() {
        List<BarLineScatterCandleBubbleData> all = new ArrayList<>();
        if (lineData != null) {
            all.add(lineData);
        }
        if (barData != null) {
            all.add(barData);
        }
        if (candleData != null) {
            all.add(candleData);
        }
        return all;
    }

    /** Gathers the data sets of every part. */
    public void notifyDataChanged() {
        sets.clear();
        for (BarLineScatterCandleBubbleData data : getAllData()) {
            sets.addAll(data.getDataSets());
        }
    }

    /** The highlight's data index picks the part. */
    @Override
    public Entry getEntryForHighlight(Highlight highlight) {
        List<BarLineScatterCandleBubbleData> all = getAllData();
        if (highlight.getDataIndex() < 0 || highlight.getDataIndex() >= all.size()) {
            return null;
        }
        // This stub takes the nearest entry through getEntryForXValue, unlike MPAndroidChart,
        // which needs an exact x match and, unless the highlight's y is NaN, an exact y match, and
        // gives null when none fits.
        return all.get(highlight.getDataIndex()).getEntryForHighlight(highlight);
    }
}
