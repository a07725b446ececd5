// Stand-in for MPAndroidChart's CombinedData (com.github.mikephil.charting.data.CombinedData).
package com.github.mikephil.charting.d;

import com.github.mikephil.charting.data.CandleData;

import java.util.ArrayList;
import java.util.List;

public class n extends d {
    private q lineData;
    private a barData;
    private CandleData candleData;

    /** setData */
    public void a(q data) {
        lineData = data;
        b();
    }

    /** setData */
    public void a(a data) {
        barData = data;
        b();
    }

    /** setData */
    public void a(CandleData data) {
        candleData = data;
        b();
    }

    /** getAllData: the line, bar and candle data, those that are set, in this order */
    public List<d> o() {
        List<d> all = new ArrayList<>();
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
        for (d data : o()) {
            sets.addAll(data.getDataSets());
        }
    }

    /** getEntryForHighlight: the highlight's data index picks the part */
    @Override
    public p a(com.github.mikephil.charting.f.d highlight) {
        List<d> all = o();
        if (highlight.e() < 0 || highlight.e() >= all.size()) {
            return null;
        }
        return all.get(highlight.e()).a(highlight);
    }
}
