// Stand-in for MPAndroidChart's AxisBase (com.github.mikephil.charting.components.AxisBase).
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.utils.Utils;

import java.text.DecimalFormat;

public abstract class AxisBase extends ComponentBase {
    /** mAxisRange */
    public float u;
    protected float axisMinimum, axisMaximum;
    protected boolean customMinimum, customMaximum;
    protected boolean drawLabels = true, drawGridLines = true, drawAxisLine = true;
    protected int axisLineColor = Color.GRAY, gridColor = Color.GRAY;
    protected float axisLineWidth = 1f, granularity = 1f;
    protected int labelCount = 6;
    protected boolean forceLabels;
    protected float[] gridDash;
    protected IAxisValueFormatter formatter;

    /** setDrawLabels */
    public void e(boolean enabled) {
        this.drawLabels = enabled;
    }

    /** setDrawGridLines */
    public void b(boolean enabled) {
        this.drawGridLines = enabled;
    }

    /** setDrawAxisLine */
    public void a(boolean enabled) {
        this.drawAxisLine = enabled;
    }

    /** setAxisLineColor */
    public void a(int color) {
        this.axisLineColor = color;
    }

    /** setGridColor */
    public void b(int color) {
        this.gridColor = color;
    }

    /** setAxisLineWidth */
    public void a(float width) {
        this.axisLineWidth = width;
    }

    /** setAxisMinimum */
    public void b(float min) {
        customMinimum = true;
        axisMinimum = min;
        u = Math.abs(axisMaximum - axisMinimum);
    }

    /** setAxisMaximum */
    public void c(float max) {
        customMaximum = true;
        axisMaximum = max;
        u = Math.abs(axisMaximum - axisMinimum);
    }

    /** setGranularity */
    public void g(float granularity) {
        this.granularity = granularity;
    }

    /** setLabelCount */
    public void a(int count, boolean force) {
        this.labelCount = count;
        this.forceLabels = force;
    }

    /** enableGridDashedLine */
    public void a(float lineLength, float spaceLength, float phase) {
        this.gridDash = new float[]{lineLength, spaceLength, phase};
    }

    /** setValueFormatter */
    public void a(IAxisValueFormatter formatter) {
        this.formatter = formatter;
    }

    /** getAxisMinimum */
    public float u() {
        return axisMinimum;
    }

    /** getAxisMaximum */
    public float t() {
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
        u = Math.abs(max - min);
    }

    /** Label positions, evenly spread from the minimum to the maximum. */
    protected float[] labelValues() {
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
        return formatter != null ? formatter.a(value, this) : new DecimalFormat("0.##").format(value);
    }

    protected Paint gridPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(gridColor);
        if (gridDash != null) {
            paint.setPathEffect(new DashPathEffect(new float[]{Utils.a(gridDash[0]), Utils.a(gridDash[1])}, gridDash[2]));
        }
        return paint;
    }

    protected Paint textPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(Utils.a(textSize));
        return paint;
    }

    protected Paint axisPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(axisLineColor);
        paint.setStrokeWidth(Utils.a(axisLineWidth));
        return paint;
    }
}
