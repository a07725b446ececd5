// Stand-in for MPAndroidChart's CombinedData (com.github.mikephil.charting.data.CombinedData).
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.highlight.Highlight;

import java.util.ArrayList;
import java.util.List;

public class CombinedData extends BarLineScatterCandleBubbleData {
    private LineData lineData;
    private BarData barData;
    private CandleData candleData;

    /** setData */
    public void a(LineData data) {
        lineData = data;
        b();
    }

    /** setData */
    public void a(BarData data) {
        barData = data;
        b();
    }

    /** setData */
    public void a(CandleData data) {
        candleData = data;
        b();
    }

    /** getAllData: the line, bar and candle data, those that are set, in this order */
    public List<BarLineScatterCandleBubbleData> o() {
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

    /** notifyDataChanged: gathers the data sets of every part */
    public void b() {
        sets.clear();
        for (BarLineScatterCandleBubbleData data : o()) {
            sets.addAll(data.getDataSets());
        }
    }

    /** getEntryForHighlight: the highlight's data index picks the part */
    @Override
    public Entry a(Highlight highlight) {
        List<BarLineScatterCandleBubbleData> all = o();
        if (highlight.e() < 0 || highlight.e() >= all.size()) {
            return null;
        }
        return all.get(highlight.e()).a(highlight);
    }
}
