// Stand-in for MPAndroidChart's BarLineChartBase and its base Chart (com.github.mikephil.charting.charts); draws plainly.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

public abstract class BarLineChartBase extends View implements LineDataProvider {
    /** mData */
    protected ChartData E;
    /** mXAxis */
    protected XAxis J;
    /** mViewPortHandler */
    protected ViewPortHandler S;
    /** mAnimator */
    protected ChartAnimator T;
    /** mIndicesToHighlight */
    protected Highlight[] U;
    /** mDrawMarkerViews */
    protected boolean W = true;

    private YAxis axisLeft;
    private YAxis axisRight;
    private Description description;
    private Legend legend;
    private OnChartValueSelectedListener selectionListener;
    private GestureDetector gestures;
    private Highlight lastTouched;
    private String noDataText = "No chart data available.";
    private int noDataTextColor = Color.rgb(247, 189, 51);
    private float noDataTextSize = 12f;
    private boolean drawBorders;
    private float borderWidth = 1f;
    private int borderColor = Color.BLACK;
    private float minOffset = 15f;
    private boolean touchEnabled = true, dragEnabled = true, scaleXEnabled = true, scaleYEnabled = true;
    private boolean dragDecelerationEnabled = true;
    private float dragDecelerationFrictionCoef = 0.9f;

    public BarLineChartBase(Context context) {
        super(context);
        a();
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        a();
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        a();
    }

    /** init */
    protected void a() {
        Utils.a(getContext());
        J = new XAxis();
        axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
        axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
        S = new ViewPortHandler();
        T = new ChartAnimator();
        description = new Description();
        legend = new Legend();
        setWillNotDraw(false);
        // A tap selects the nearest value (a second tap on it unselects); a long press or a drag
        // selects the value under the finger.
        gestures = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Highlight high = highlightAt(e.getX());
                a(high == null || same(high, lastTouched) ? null : high, true);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                highlightTouched(e.getX());
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (dragEnabled) {
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    highlightTouched(e2.getX());
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || E == null) {
            return false;
        }
        gestures.onTouchEvent(event);
        return true;
    }

    private void highlightTouched(float x) {
        Highlight high = highlightAt(x);
        if (high != null && !same(high, lastTouched)) {
            a(high, true);
        }
    }

    private static boolean same(Highlight one, Highlight other) {
        return other != null && one.a() == other.a() && one.f() == other.f() && one.e() == other.e();
    }

    /** The data parts: those of a combined data, or the data itself. */
    private List<ChartData> parts() {
        List<ChartData> parts = new ArrayList<>();
        if (E instanceof CombinedData) {
            parts.addAll(((CombinedData) E).o());
        } else if (E != null) {
            parts.add(E);
        }
        return parts;
    }

    /** The entry of a highlight-enabled set nearest in x to the pixel. */
    private Highlight highlightAt(float pixelX) {
        float x = S.valueX(pixelX);
        List<ChartData> parts = parts();
        Highlight best = null;
        float bestDistance = Float.MAX_VALUE;
        for (int dataIndex = 0; dataIndex < parts.size(); dataIndex++) {
            List<DataSet> sets = parts.get(dataIndex).getDataSets();
            for (int setIndex = 0; setIndex < sets.size(); setIndex++) {
                if (!sets.get(setIndex).isHighlightEnabled()) {
                    continue;
                }
                Entry e = sets.get(setIndex).getEntryForXValue(x, Float.NaN);
                if (e != null && Math.abs(e.h() - x) < bestDistance) {
                    bestDistance = Math.abs(e.h() - x);
                    best = new Highlight(e.h(), e.b(), setIndex);
                    if (E instanceof CombinedData) {
                        best.a(dataIndex);
                    }
                }
            }
        }
        return best;
    }

    /** highlightValue */
    public void a(Highlight high, boolean callListener) {
        Entry e = high == null || E == null ? null : E.a(high);
        if (e == null) {
            high = null;
            U = null;
        } else {
            U = new Highlight[]{high};
        }
        lastTouched = high;
        if (callListener && selectionListener != null) {
            if (w()) {
                selectionListener.a(e, high);
            } else {
                selectionListener.a();
            }
        }
        invalidate();
    }

    /** valuesToHighlight */
    public boolean w() {
        return U != null && U.length > 0 && U[0] != null;
    }

    /** getMarkerPosition */
    public float[] a(Highlight high) {
        Entry e = E == null ? null : E.a(high);
        return new float[]{S.pixelX(high.a()), S.pixelY(e != null ? e.b() : high.b())};
    }

    /** drawMarkers: no marker of its own; the subclasses draw theirs here */
    protected void c(Canvas canvas) {
    }

    /** clear */
    public void u() {
        E = null;
        U = null;
        lastTouched = null;
        invalidate();
    }

    /** notifyDataSetChanged */
    public void h() {
        calcMinMax();
    }

    /** zoom: sets the view port's scale and translation */
    public void b(float scaleX, float transX, float scaleY, float transY) {
        S.setZoom(scaleX, transX, scaleY, transY);
        invalidate();
    }

    private void calcMinMax() {
        if (E == null) {
            return;
        }
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMin = Float.MAX_VALUE, yMax = -Float.MAX_VALUE;
        for (DataSet set : E.getDataSets()) {
            for (Entry e : set.getValues()) {
                xMin = Math.min(xMin, e.h());
                xMax = Math.max(xMax, e.h());
                yMin = Math.min(yMin, set.getYMin(e));
                yMax = Math.max(yMax, set.getYMax(e));
            }
        }
        if (xMin > xMax) {
            xMin = xMax = yMin = yMax = 0f;
        }
        J.calculate(xMin, xMax);
        axisLeft.calculate(yMin, yMax);
        axisRight.calculate(yMin, yMax);
        S.setRanges(J.u(), J.u, axisLeft.u(), axisLeft.u);
    }

    /** The content area: the view less the minimum offset and the x axis labels. */
    private void calcOffsets() {
        float offset = Utils.a(minOffset);
        float labels = J.labelHeight();
        boolean top = J.isOnTop();
        S.setContent(offset, offset + (top ? labels : 0), getWidth() - offset, getHeight() - offset - (top ? 0 : labels));
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        calcOffsets();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (E == null) {
            if (!TextUtils.isEmpty(noDataText)) {
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(noDataTextColor);
                paint.setTextSize(Utils.a(noDataTextSize));
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            }
            return;
        }
        calcMinMax();
        calcOffsets();
        if (drawBorders) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(borderColor);
            paint.setStrokeWidth(Utils.a(borderWidth));
            canvas.drawRect(S.getContentRect(), paint);
        }
        J.render(canvas, S);
        axisLeft.render(canvas, S);
        axisRight.render(canvas, S);
        int save = canvas.save();
        canvas.clipRect(S.getContentRect());
        for (DataSet set : E.getDataSets()) {
            set.draw(canvas, S, this);
        }
        if (w()) {
            for (Highlight high : U) {
                drawHighlight(canvas, high);
            }
        }
        canvas.restoreToCount(save);
        c(canvas);
    }

    /** A vertical line through the highlighted entry, and a horizontal one unless its set turned that off. */
    private void drawHighlight(Canvas canvas, Highlight high) {
        List<ChartData> parts = parts();
        int dataIndex = E instanceof CombinedData ? high.e() : 0;
        if (dataIndex < 0 || dataIndex >= parts.size() || high.f() < 0 || high.f() >= parts.get(dataIndex).d()) {
            return;
        }
        DataSet set = parts.get(dataIndex).a(high.f());
        Entry e = parts.get(dataIndex).a(high);
        if (e == null || !set.isHighlightEnabled()) {
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(set.getHighLightColor());
        float x = S.pixelX(e.h());
        canvas.drawLine(x, S.contentTop(), x, S.e(), paint);
        if (set.isHorizontalHighlightIndicatorEnabled()) {
            float y = S.pixelY(e.b());
            canvas.drawLine(S.f(), y, S.g(), y, paint);
        }
    }

    public void setData(ChartData data) {
        E = data;
        calcMinMax();
        invalidate();
    }

    public ChartData getData() {
        return E;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return J;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public ViewPortHandler getViewPortHandler() {
        return S;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.selectionListener = listener;
    }

    public void setNoDataText(String text) {
        this.noDataText = text;
    }

    public void setNoDataTextColor(int color) {
        this.noDataTextColor = color;
    }

    public void setNoDataTextSize(float size) {
        this.noDataTextSize = size;
    }

    public void setDrawBorders(boolean enabled) {
        this.drawBorders = enabled;
    }

    public void setBorderWidth(float width) {
        this.borderWidth = width;
    }

    public void setBorderColor(int color) {
        this.borderColor = color;
    }

    public void setMinOffset(float minOffset) {
        this.minOffset = minOffset;
    }

    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        this.dragEnabled = enabled;
    }

    /** Kept only: the stand-in does not zoom. */
    public void setScaleEnabled(boolean enabled) {
        this.scaleXEnabled = enabled;
        this.scaleYEnabled = enabled;
    }

    public void setScaleXEnabled(boolean enabled) {
        this.scaleXEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        this.scaleYEnabled = enabled;
    }

    /** Kept only: the stand-in does not scroll. */
    public void setDragDecelerationEnabled(boolean enabled) {
        this.dragDecelerationEnabled = enabled;
    }

    public void setDragDecelerationFrictionCoef(float coef) {
        this.dragDecelerationFrictionCoef = coef;
    }
}
