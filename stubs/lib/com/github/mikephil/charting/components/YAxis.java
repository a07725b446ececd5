// Stand-in for MPAndroidChart's YAxis (com.github.mikephil.charting.components.YAxis).
package com.github.mikephil.charting.components;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

public class YAxis extends AxisBase {
    public enum AxisDependency {
        LEFT, RIGHT
    }

    public enum YAxisLabelPosition {
        OUTSIDE_CHART, INSIDE_CHART
    }

    private final AxisDependency dependency;
    private YAxisLabelPosition position = YAxisLabelPosition.OUTSIDE_CHART;
    private final List<LimitLine> limitLines = new ArrayList<>();

    public YAxis(AxisDependency dependency) {
        this.dependency = dependency;
    }

    /** The stand-in draws the labels inside the content either way. */
    public void setPosition(YAxisLabelPosition position) {
        this.position = position;
    }

    public void addLimitLine(LimitLine limitLine) {
        limitLines.add(limitLine);
    }

    public void removeAllLimitLines() {
        limitLines.clear();
    }

    /** Leaves a tenth of the data's range free above and below, where no bound was set by hand. */
    @Override
    public void calculate(float dataMin, float dataMax) {
        // With flat data the space here is zero, so 5 to 5 becomes 4 to 6 through the base class.
        // MPAndroidChart widens the range by one first, giving 3.8 to 6.2.
        float space = Math.abs(dataMax - dataMin) / 10f;
        super.calculate(dataMin - space, dataMax + space);
    }

    private float pixelY(ViewPortHandler vp, float value) {
        return vp.contentBottom() - (value - axisMinimum) / (mAxisRange == 0 ? 1f : mAxisRange) * (vp.contentBottom() - vp.contentTop());
    }

    public void render(Canvas c, ViewPortHandler vp) {
        if (!enabled) {
            return;
        }
        for (LimitLine line : limitLines) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(line.lineColor);
            paint.setStrokeWidth(Utils.convertDpToPixel(line.lineWidth));
            if (line.dash != null) {
                paint.setPathEffect(new DashPathEffect(new float[]{Utils.convertDpToPixel(line.dash[0]), Utils.convertDpToPixel(line.dash[1])}, line.dash[2]));
            }
            float y = pixelY(vp, line.limit);
            c.drawLine(vp.contentLeft(), y, vp.contentRight(), y, paint);
        }
        Paint grid = gridPaint();
        Paint text = textPaint();
        boolean left = dependency == AxisDependency.LEFT;
        text.setTextAlign(left ? Paint.Align.LEFT : Paint.Align.RIGHT);
        for (float value : labelValues()) {
            float y = pixelY(vp, value);
            if (drawGridLines) {
                c.drawLine(vp.contentLeft(), y, vp.contentRight(), y, grid);
            }
            if (drawLabels) {
                String s = label(value);
                text.setColor(textColor);
                float baseline = Math.max(vp.contentTop() + text.getTextSize(), Math.min(y + text.getTextSize() / 2, vp.contentBottom() - 2));
                c.drawText(s, left ? vp.contentLeft() + 4 : vp.contentRight() - 4, baseline, text);
            }
        }
        if (drawAxisLine) {
            float x = left ? vp.contentLeft() : vp.contentRight();
            c.drawLine(x, vp.contentTop(), x, vp.contentBottom(), axisPaint());
        }
    }
}
