// Stand-in for MPAndroidChart's XAxis (com.github.mikephil.charting.components.XAxis).
package com.github.mikephil.charting.components;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.utils.ViewPortHandler;

public class XAxis extends AxisBase {
    public enum XAxisPosition {
        /**
         * Only two of MPAndroidChart's five positions exist here.
         */
        TOP, BOTTOM
    }

    private XAxisPosition position = XAxisPosition.TOP;
    private boolean avoidFirstLastClipping;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public void setAvoidFirstLastClipping(boolean enabled) {
        this.avoidFirstLastClipping = enabled;
    }

    /** Room the labels take below (or above) the content. */
    public float labelHeight() {
        return enabled && drawLabels ? textPaint().getTextSize() + 4 : 0;
    }

    public boolean isOnTop() {
        return position == XAxisPosition.TOP;
    }

    public void render(Canvas c, ViewPortHandler vp) {
        if (!enabled) {
            return;
        }
        Paint grid = gridPaint();
        Paint text = textPaint();
        text.setTextAlign(Paint.Align.CENTER);
        float y = position == XAxisPosition.TOP ? vp.contentTop() - 4 : vp.contentBottom() + text.getTextSize() + 2;
        for (float value : labelValues()) {
            float x = vp.pixelX(value);
            if (drawGridLines) {
                c.drawLine(x, vp.contentTop(), x, vp.contentBottom(), grid);
            }
            if (drawLabels) {
                String s = label(value);
                text.setColor(textColor);
                float half = text.measureText(s) / 2;
                // Every label is clamped into the canvas width whatever avoidFirstLastClipping
                // holds. MPAndroidChart moves only the first and last labels, and only when that
                // flag is set.
                c.drawText(s, Math.max(half, Math.min(x, c.getWidth() - half)), y, text);
            }
        }
        if (drawAxisLine) {
            float line = position == XAxisPosition.TOP ? vp.contentTop() : vp.contentBottom();
            c.drawLine(vp.contentLeft(), line, vp.contentRight(), line, axisPaint());
        }
    }
}
