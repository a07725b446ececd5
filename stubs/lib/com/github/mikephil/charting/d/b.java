// Stand-in for MPAndroidChart's BarDataSet (com.github.mikephil.charting.data.BarDataSet).
package com.github.mikephil.charting.d;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.g.a.g;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

public class b extends DataSet {
    public b(List<? extends p> values, String label) {
        super(values, label);
    }

    /** setColors */
    public void a(List<Integer> colors) {
        this.colors = new ArrayList<>(colors);
    }

    @Override
    public void draw(Canvas c, ViewPortHandler vp, g provider) {
        Paint paint = new Paint();
        float half = vp.xStep() * 0.85f / 2;
        for (int k = 0; k < values.size(); k++) {
            p entry = values.get(k);
            float x = vp.pixelX(entry.h());
            paint.setColor(colors.get(k % colors.size()));
            c.drawRect(x - half, vp.pixelY(Math.max(entry.b(), 0f)), x + half, vp.pixelY(Math.min(entry.b(), 0f)), paint);
        }
        drawValues(c, vp);
    }
}
