// Stand-in for MPAndroidChart's DataSet and its bases (com.github.mikephil.charting.data.DataSet, BaseDataSet).
package com.github.mikephil.charting.data;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public abstract class DataSet {
    protected final List<? extends Entry> values;
    protected final String label;
    protected List<Integer> colors = new ArrayList<>();
    protected boolean highlightEnabled = true, drawValues = true, drawHorizontalHighlight = true;
    protected int highLightColor = Color.rgb(255, 187, 115), valueTextColor = Color.BLACK;
    /** in dp */
    protected float valueTextSize = 17f;
    protected IValueFormatter valueFormatter;
    protected YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;

    public DataSet(List<? extends Entry> values, String label) {
        this.values = values;
        this.label = label;
        colors.add(Color.rgb(140, 234, 255));
    }

    public void setHighlightEnabled(boolean enabled) {
        this.highlightEnabled = enabled;
    }

    public void setDrawValues(boolean enabled) {
        this.drawValues = enabled;
    }

    public void setDrawHorizontalHighlightIndicator(boolean enabled) {
        this.drawHorizontalHighlight = enabled;
    }

    public void setColor(int color) {
        colors.clear();
        colors.add(color);
    }

    public void setHighLightColor(int color) {
        this.highLightColor = color;
    }

    public void setValueTextColor(int color) {
        this.valueTextColor = color;
    }

    public void setValueTextSize(float size) {
        this.valueTextSize = size;
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
        this.axisDependency = dependency;
    }

    public List<Entry> getEntriesForXValue(float x) {
        List<Entry> found = new ArrayList<>();
        for (Entry e : values) {
            if (e.getX() == x) {
                found.add(e);
            }
        }
        return found;
    }

    /** The entry closest to x; among several at that x, the one closest to y (any, when y is NaN). */
    public Entry getEntryForXValue(float x, float y) {
        Entry best = null;
        // This stub scans every entry, so values need not be sorted; MPAndroidChart
        // binary-searches and expects the values sorted by x.
        for (Entry e : values) {
            if (best == null || Math.abs(e.getX() - x) < Math.abs(best.getX() - x)
                    || (e.getX() == best.getX() && !Float.isNaN(y) && Math.abs(e.getY() - y) < Math.abs(best.getY() - y))) {
                best = e;
            }
        }
        return best;
    }

    public List<? extends Entry> getValues() {
        return values;
    }

    public boolean isHighlightEnabled() {
        return highlightEnabled;
    }

    public boolean isHorizontalHighlightIndicatorEnabled() {
        return drawHorizontalHighlight;
    }

    public int getHighLightColor() {
        return highLightColor;
    }

    public float getYMin(Entry e) {
        return e.getY();
    }

    public float getYMax(Entry e) {
        return e.getY();
    }

    /** Value texts above the points, when enabled. */
    protected void drawValues(Canvas c, ViewPortHandler vp) {
        if (!drawValues) {
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(valueTextColor);
        paint.setTextSize(Utils.convertDpToPixel(valueTextSize));
        paint.setTextAlign(Paint.Align.CENTER);
        for (Entry e : values) {
            float value = getYMax(e);
            // The data set index handed to the formatter is always 0 in this stub, while
            // MPAndroidChart passes the index of the set being drawn.
            String text = valueFormatter != null ? valueFormatter.getFormattedValue(value, e, 0, vp)
                    : new DecimalFormat("0.##").format(value);
            c.drawText(text, vp.pixelX(e.getX()), vp.pixelY(value) - Utils.convertDpToPixel(4f), paint);
        }
    }

    public abstract void draw(Canvas c, ViewPortHandler vp, LineDataProvider provider);
}
