// Stand-in for MPAndroidChart's LineDataSet (com.github.mikephil.charting.data.LineDataSet).
package com.github.mikephil.charting.data;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

public class LineDataSet extends DataSet implements ILineDataSet {
    /** The stand-in draws straight lines in every mode. */
    public enum Mode {
        LINEAR, CUBIC_BEZIER
    }

    private Mode mode = Mode.LINEAR;
    private boolean drawCircles = true, drawFilled;
    private int circleColor = Color.rgb(140, 234, 255), fillColor = Color.rgb(140, 234, 255);
    /** in dp */
    private float lineWidth = 1f;
    private IFillFormatter fillFormatter;

    public LineDataSet(List<Entry> values, String label) {
        super(values, label);
    }

    public void setDrawCircles(boolean enabled) {
        this.drawCircles = enabled;
    }

    public void setDrawFilled(boolean enabled) {
        this.drawFilled = enabled;
    }

    public void setCircleColor(int color) {
        this.circleColor = color;
    }

    public void setFillColor(int color) {
        this.fillColor = color;
    }

    public void setLineWidth(float width) {
        this.lineWidth = width;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setFillFormatter(IFillFormatter formatter) {
        this.fillFormatter = formatter;
    }

    @Override
    public void draw(Canvas c, ViewPortHandler vp, LineDataProvider provider) {
        if (values.isEmpty()) {
            return;
        }
        Path line = new Path();
        for (int k = 0; k < values.size(); k++) {
            Entry entry = values.get(k);
            if (k == 0) {
                line.moveTo(vp.pixelX(entry.getX()), vp.pixelY(entry.getY()));
            } else {
                line.lineTo(vp.pixelX(entry.getX()), vp.pixelY(entry.getY()));
            }
        }
        if (drawFilled) {
            // Without a formatter this stub fills down to the content bottom, while
            // MPAndroidChart's default fill formatter fills to zero or to an axis limit.
            float fillY = fillFormatter != null ? vp.pixelY(fillFormatter.getFillLinePosition(this, provider)) : vp.contentBottom();
            Path fill = new Path(line);
            fill.lineTo(vp.pixelX(values.get(values.size() - 1).getX()), fillY);
            fill.lineTo(vp.pixelX(values.get(0).getX()), fillY);
            fill.close();
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(fillColor);
            paint.setAlpha(85);
            c.drawPath(fill, paint);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(colors.get(0));
        paint.setStrokeWidth(Utils.convertDpToPixel(lineWidth));
        c.drawPath(line, paint);
        if (drawCircles) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(circleColor);
            for (Entry entry : values) {
                // This stub draws solid 4 dp dots, while MPAndroidChart defaults to an 8 dp radius
                // with a hole.
                c.drawCircle(vp.pixelX(entry.getX()), vp.pixelY(entry.getY()), Utils.convertDpToPixel(4f), paint);
            }
        }
        drawValues(c, vp);
    }
}
