// Stand-in for MPAndroidChart's CandleDataSet (com.github.mikephil.charting.data.CandleDataSet).
package com.github.mikephil.charting.data;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

public class CandleDataSet extends DataSet {
    private static final int COLOR_NONE = 0x00112233;
    private boolean shadowColorSameAsCandle;
    private int increasingColor = COLOR_NONE, decreasingColor = COLOR_NONE;
    private Paint.Style increasingStyle = Paint.Style.STROKE, decreasingStyle = Paint.Style.FILL;
    /** in dp */
    private float shadowWidth = 3f;

    public CandleDataSet(List<CandleEntry> values, String label) {
        super(values, label);
    }

    public void setValueFormatter(IValueFormatter formatter) {
        this.valueFormatter = formatter;
    }

    public void setShadowColorSameAsCandle(boolean enabled) {
        this.shadowColorSameAsCandle = enabled;
    }

    public void setDecreasingColor(int color) {
        this.decreasingColor = color;
    }

    public void setDecreasingPaintStyle(Paint.Style style) {
        this.decreasingStyle = style;
    }

    public void setIncreasingColor(int color) {
        this.increasingColor = color;
    }

    public void setIncreasingPaintStyle(Paint.Style style) {
        this.increasingStyle = style;
    }

    public void setShadowWidth(float width) {
        this.shadowWidth = width;
    }

    @Override
    public float getYMin(Entry e) {
        return ((CandleEntry) e).getLow();
    }

    @Override
    public float getYMax(Entry e) {
        return ((CandleEntry) e).getHigh();
    }

    @Override
    public void draw(Canvas c, ViewPortHandler vp, LineDataProvider provider) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Bodies span 0.8 of the step from vp. MPAndroidChart instead derives the body width from
        // a body space in x units.
        float half = vp.xStep() * 0.8f / 2;
        for (Entry e : values) {
            CandleEntry candle = (CandleEntry) e;
            boolean up = candle.getClose() > candle.getOpen();
            boolean down = candle.getClose() < candle.getOpen();
            int color = up && increasingColor != COLOR_NONE ? increasingColor
                    : down && decreasingColor != COLOR_NONE ? decreasingColor : colors.get(0);
            float x = vp.pixelX(candle.getX());
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(Utils.convertDpToPixel(shadowWidth));
            paint.setColor(shadowColorSameAsCandle ? color : colors.get(0));
            c.drawLine(x, vp.pixelY(candle.getHigh()), x, vp.pixelY(candle.getLow()), paint);
            paint.setStyle(up ? increasingStyle : down ? decreasingStyle : Paint.Style.STROKE);
            paint.setColor(color);
            paint.setStrokeWidth(1f);
            float top = vp.pixelY(Math.max(candle.getOpen(), candle.getClose()));
            float bottom = vp.pixelY(Math.min(candle.getOpen(), candle.getClose()));
            c.drawRect(x - half, top, x + half, Math.max(bottom, top + 1), paint);
        }
        drawValues(c, vp);
    }
}
