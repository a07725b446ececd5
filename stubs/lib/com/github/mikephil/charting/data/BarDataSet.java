// Stand-in for MPAndroidChart's BarDataSet (com.github.mikephil.charting.data.BarDataSet).
package com.github.mikephil.charting.data;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

public class BarDataSet extends DataSet {
    public BarDataSet(List<? extends Entry> values, String label) {
        super(values, label);
    }

    public void setColors(List<Integer> colors) {
        this.colors = new ArrayList<>(colors);
    }

    @Override
    public void draw(Canvas c, ViewPortHandler vp, LineDataProvider provider) {
        Paint paint = new Paint();
        // Bars take 0.85 of the step from vp, whereas MPAndroidChart uses a bar width of 0.85 in x
        // units, set on BarData.
        float half = vp.xStep() * 0.85f / 2;
        for (int k = 0; k < values.size(); k++) {
            Entry entry = values.get(k);
            float x = vp.pixelX(entry.getX());
            paint.setColor(colors.get(k % colors.size()));
            c.drawRect(x - half, vp.pixelY(Math.max(entry.getY(), 0f)), x + half, vp.pixelY(Math.min(entry.getY(), 0f)), paint);
        }
        drawValues(c, vp);
    }
}
