// Stand-in for MPAndroidChart's XAxis (com.github.mikephil.charting.components.XAxis).
package com.github.mikephil.charting.c;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.utils.ViewPortHandler;

public class i extends com.github.mikephil.charting.c.a {
    /** XAxisPosition */
    public enum a {
        TOP, BOTTOM
    }

    private a position = a.TOP;
    private boolean avoidFirstLastClipping;

    /** setPosition */
    public void a(a position) {
        this.position = position;
    }

    /** setAvoidFirstLastClipping */
    public void c(boolean enabled) {
        this.avoidFirstLastClipping = enabled;
    }

    /** Room the labels take below (or above) the content. */
    public float labelHeight() {
        return enabled && drawLabels ? textPaint().getTextSize() + 4 : 0;
    }

    public boolean isOnTop() {
        return position == a.TOP;
    }

    public void render(Canvas c, ViewPortHandler vp) {
        if (!enabled) {
            return;
        }
        Paint grid = gridPaint();
        Paint text = textPaint();
        text.setTextAlign(Paint.Align.CENTER);
        float y = position == a.TOP ? vp.contentTop() - 4 : vp.e() + text.getTextSize() + 2;
        for (float value : labelValues()) {
            float x = vp.pixelX(value);
            if (drawGridLines) {
                c.drawLine(x, vp.contentTop(), x, vp.e(), grid);
            }
            if (drawLabels) {
                String s = label(value);
                text.setColor(textColor);
                float half = text.measureText(s) / 2;
                c.drawText(s, Math.max(half, Math.min(x, c.getWidth() - half)), y, text);
            }
        }
        if (drawAxisLine) {
            float line = position == a.TOP ? vp.contentTop() : vp.e();
            c.drawLine(vp.f(), line, vp.g(), line, axisPaint());
        }
    }
}
