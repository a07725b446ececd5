// Stand-in for MPAndroidChart's AxisBase (com.github.mikephil.charting.components.AxisBase).
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.utils.Utils;

import java.text.DecimalFormat;

public abstract class AxisBase extends ComponentBase {
    public float mAxisRange;
    protected float axisMinimum, axisMaximum;
    protected boolean customMinimum, customMaximum;
    protected boolean drawLabels = true, drawGridLines = true, drawAxisLine = true;
    protected int axisLineColor = Color.GRAY, gridColor = Color.GRAY;
    protected float axisLineWidth = 1f, granularity = 1f;
    protected int labelCount = 6;
    protected boolean forceLabels;
    protected float[] gridDash;
    protected IAxisValueFormatter formatter;

    public void setDrawLabels(boolean enabled) {
        this.drawLabels = enabled;
    }

    public void setDrawGridLines(boolean enabled) {
        this.drawGridLines = enabled;
    }

    public void setDrawAxisLine(boolean enabled) {
        this.drawAxisLine = enabled;
    }

    public void setAxisLineColor(int color) {
        this.axisLineColor = color;
    }

    public void setGridColor(int color) {
        this.gridColor = color;
    }

    public void setAxisLineWidth(float width) {
        this.axisLineWidth = width;
    }

    public void setAxisMinimum(float min) {
        customMinimum = true;
        axisMinimum = min;
        mAxisRange = Math.abs(axisMaximum - axisMinimum);
    }

    public void setAxisMaximum(float max) {
        customMaximum = true;
        axisMaximum = max;
        mAxisRange = Math.abs(axisMaximum - axisMinimum);
    }

    public void setGranularity(float granularity) {
        // Stored only, unlike MPAndroidChart: labelValues never reads the granularity.
        this.granularity = granularity;
    }

    public void setLabelCount(int count, boolean force) {
        this.labelCount = count;
        this.forceLabels = force;
    }

    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        this.gridDash = new float[]{lineLength, spaceLength, phase};
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        this.formatter = formatter;
    }

    public float getAxisMinimum() {
        return axisMinimum;
    }

    public float getAxisMaximum() {
        return axisMaximum;
    }

    /** Takes the data's range where no bound was set by hand. */
    public void calculate(float dataMin, float dataMax) {
        float min = customMinimum ? axisMinimum : dataMin;
        float max = customMaximum ? axisMaximum : dataMax;
        if (min == max) {
            max += 1f;
            min -= 1f;
        }
        axisMinimum = min;
        axisMaximum = max;
        mAxisRange = Math.abs(max - min);
    }

    /** Label positions, evenly spread from the minimum to the maximum. */
    protected float[] labelValues() {
        // Granularity and the force flag are ignored here. The stub always gives labelCount evenly
        // spaced values, while MPAndroidChart rounds them to readable steps unless labels are
        // forced.
        int n = Math.max(labelCount, 1);
        float[] values = new float[n];
        for (int k = 0; k < n; k++) {
            values[k] = n == 1 ? axisMinimum : axisMinimum + (axisMaximum - axisMinimum) * k / (n - 1);
        }
        if (n > 1) {
            values[n - 1] = axisMaximum;
        }
        return values;
    }

    protected String label(float value) {
        // With no formatter set, labels use at most two decimals. MPAndroidChart's default
        // formatter instead picks its digits from the axis range.
        return formatter != null ? formatter.getFormattedValue(value, this) : new DecimalFormat("0.##").format(value);
    }

    protected Paint gridPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(gridColor);
        if (gridDash != null) {
            paint.setPathEffect(new DashPathEffect(new float[]{Utils.convertDpToPixel(gridDash[0]), Utils.convertDpToPixel(gridDash[1])}, gridDash[2]));
        }
        return paint;
    }

    protected Paint textPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(Utils.convertDpToPixel(textSize));
        return paint;
    }

    protected Paint axisPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(axisLineColor);
        paint.setStrokeWidth(Utils.convertDpToPixel(axisLineWidth));
        return paint;
    }
}
