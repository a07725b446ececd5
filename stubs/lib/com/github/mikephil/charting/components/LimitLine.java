// Stand-in for MPAndroidChart's LimitLine (com.github.mikephil.charting.components.LimitLine).
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class LimitLine {
    final float limit;
    int lineColor = Color.RED;
    float lineWidth = 2f;
    float[] dash;

    public LimitLine(float limit) {
        this.limit = limit;
    }

    public void setLineColor(int color) {
        this.lineColor = color;
    }

    public void enableDashedLine(float lineLength, float spaceLength, float phase) {
        this.dash = new float[]{lineLength, spaceLength, phase};
    }

    public void setLineWidth(float width) {
        // Unclamped here, unlike MPAndroidChart, which limits it to 0.2–12.
        this.lineWidth = width;
    }
}
