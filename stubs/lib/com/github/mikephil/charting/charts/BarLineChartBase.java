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
    protected ChartData mData;
    protected XAxis mXAxis;
    protected ViewPortHandler mViewPortHandler;
    protected ChartAnimator mAnimator;
    protected Highlight[] mIndicesToHighlight;
    protected boolean mDrawMarkerViews = true;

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
        init();
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    protected void init() {
        Utils.init(getContext());
        mXAxis = new XAxis();
        axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
        axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
        mViewPortHandler = new ViewPortHandler();
        mAnimator = new ChartAnimator();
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
                highlightValue(high == null || same(high, lastTouched) ? null : high, true);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                highlightTouched(e.getX());
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // A drag always moves the selection and never pans; in MPAndroidChart a drag pans
                // a zoomed-in chart and highlights only when the chart is fully zoomed out and
                // highlight-per-drag is on.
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
        if (!touchEnabled || mData == null) {
            return false;
        }
        gestures.onTouchEvent(event);
        return true;
    }

    private void highlightTouched(float x) {
        Highlight high = highlightAt(x);
        if (high != null && !same(high, lastTouched)) {
            highlightValue(high, true);
        }
    }

    private static boolean same(Highlight one, Highlight other) {
        return other != null && one.getX() == other.getX() && one.getDataSetIndex() == other.getDataSetIndex() && one.getDataIndex() == other.getDataIndex();
    }

    /** The data parts: those of a combined data, or the data itself. */
    private List<ChartData> parts() {
        List<ChartData> parts = new ArrayList<>();
        if (mData instanceof CombinedData) {
            parts.addAll(((CombinedData) mData).getAllData());
        } else if (mData != null) {
            parts.add(mData);
        }
        return parts;
    }

    /** The entry of a highlight-enabled set nearest in x to the pixel. */
    private Highlight highlightAt(float pixelX) {
        // Entries are matched by x alone with no distance limit; MPAndroidChart's highlighter also
        // weighs the touch's y and drops entries beyond the chart's maximum highlight distance.
        float x = mViewPortHandler.valueX(pixelX);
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
                if (e != null && Math.abs(e.getX() - x) < bestDistance) {
                    bestDistance = Math.abs(e.getX() - x);
                    best = new Highlight(e.getX(), e.getY(), setIndex);
                    if (mData instanceof CombinedData) {
                        best.setDataIndex(dataIndex);
                    }
                }
            }
        }
        return best;
    }

    public void highlightValue(Highlight high, boolean callListener) {
        Entry e = high == null || mData == null ? null : mData.getEntryForHighlight(high);
        if (e == null) {
            high = null;
            mIndicesToHighlight = null;
        } else {
            mIndicesToHighlight = new Highlight[]{high};
        }
        lastTouched = high;
        if (callListener && selectionListener != null) {
            if (valuesToHighlight()) {
                selectionListener.onValueSelected(e, high);
            } else {
                selectionListener.onNothingSelected();
            }
        }
        invalidate();
    }

    public boolean valuesToHighlight() {
        return mIndicesToHighlight != null && mIndicesToHighlight.length > 0 && mIndicesToHighlight[0] != null;
    }

    public float[] getMarkerPosition(Highlight high) {
        Entry e = mData == null ? null : mData.getEntryForHighlight(high);
        return new float[]{mViewPortHandler.pixelX(high.getX()), mViewPortHandler.pixelY(e != null ? e.getY() : high.getY())};
    }

    /** No marker of its own; the subclasses draw theirs here. */
    protected void drawMarkers(Canvas canvas) {
    }

    public void clear() {
        mData = null;
        mIndicesToHighlight = null;
        lastTouched = null;
        invalidate();
    }

    public void notifyDataSetChanged() {
        // Only the axis ranges are recomputed; MPAndroidChart's notifyDataSetChanged also
        // recomputes the offsets and the legend.
        calcMinMax();
    }

    /** zoom: sets the view port's scale and translation */
    public void b(float scaleX, float transX, float scaleY, float transY) {
        mViewPortHandler.setZoom(scaleX, transX, scaleY, transY);
        invalidate();
    }

    private void calcMinMax() {
        if (mData == null) {
            return;
        }
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMin = Float.MAX_VALUE, yMax = -Float.MAX_VALUE;
        for (DataSet set : mData.getDataSets()) {
            for (Entry e : set.getValues()) {
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMin = Math.min(yMin, set.getYMin(e));
                yMax = Math.max(yMax, set.getYMax(e));
            }
        }
        if (xMin > xMax) {
            xMin = xMax = yMin = yMax = 0f;
        }
        mXAxis.calculate(xMin, xMax);
        axisLeft.calculate(yMin, yMax);
        axisRight.calculate(yMin, yMax);
        mViewPortHandler.setRanges(mXAxis.getAxisMinimum(), mXAxis.mAxisRange, axisLeft.getAxisMinimum(), axisLeft.mAxisRange);
    }

    /** The content area: the view less the minimum offset and the x axis labels. */
    private void calcOffsets() {
        float offset = Utils.convertDpToPixel(minOffset);
        float labels = mXAxis.labelHeight();
        boolean top = mXAxis.isOnTop();
        // No room is kept for y axis labels, the legend or the description, which MPAndroidChart's
        // offset calculation adds to the minimum offset.
        mViewPortHandler.setContent(offset, offset + (top ? labels : 0), getWidth() - offset, getHeight() - offset - (top ? 0 : labels));
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        calcOffsets();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mData == null) {
            if (!TextUtils.isEmpty(noDataText)) {
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(noDataTextColor);
                paint.setTextSize(Utils.convertDpToPixel(noDataTextSize));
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
            paint.setStrokeWidth(Utils.convertDpToPixel(borderWidth));
            canvas.drawRect(mViewPortHandler.getContentRect(), paint);
        }
        // The legend and description are only kept through their getters and are never drawn,
        // while MPAndroidChart renders both.
        mXAxis.render(canvas, mViewPortHandler);
        axisLeft.render(canvas, mViewPortHandler);
        axisRight.render(canvas, mViewPortHandler);
        int save = canvas.save();
        canvas.clipRect(mViewPortHandler.getContentRect());
        for (DataSet set : mData.getDataSets()) {
            set.draw(canvas, mViewPortHandler, this);
        }
        if (valuesToHighlight()) {
            for (Highlight high : mIndicesToHighlight) {
                drawHighlight(canvas, high);
            }
        }
        canvas.restoreToCount(save);
        drawMarkers(canvas);
    }

    /** A vertical line through the highlighted entry, and a horizontal one unless its set turned that off. */
    private void drawHighlight(Canvas canvas, Highlight high) {
        List<ChartData> parts = parts();
        int dataIndex = mData instanceof CombinedData ? high.getDataIndex() : 0;
        if (dataIndex < 0 || dataIndex >= parts.size() || high.getDataSetIndex() < 0 || high.getDataSetIndex() >= parts.get(dataIndex).getDataSetCount()) {
            return;
        }
        DataSet set = parts.get(dataIndex).getDataSetByIndex(high.getDataSetIndex());
        Entry e = parts.get(dataIndex).getEntryForHighlight(high);
        if (e == null || !set.isHighlightEnabled()) {
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(set.getHighLightColor());
        float x = mViewPortHandler.pixelX(e.getX());
        // The vertical line is drawn for every set; in MPAndroidChart a line or scatter set can
        // switch it off with setDrawVerticalHighlightIndicator.
        canvas.drawLine(x, mViewPortHandler.contentTop(), x, mViewPortHandler.contentBottom(), paint);
        if (set.isHorizontalHighlightIndicatorEnabled()) {
            float y = mViewPortHandler.pixelY(e.getY());
            canvas.drawLine(mViewPortHandler.contentLeft(), y, mViewPortHandler.contentRight(), y, paint);
        }
    }

    public void setData(ChartData data) {
        mData = data;
        calcMinMax();
        invalidate();
    }

    public ChartData getData() {
        return mData;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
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

    /**
     * In MPAndroidChart these turn pinch zoom on each axis on or off; here the flag is never read.
     */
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

    /**
     * Never read; MPAndroidChart uses it to slow a fling after a drag.
     */
    public void setDragDecelerationFrictionCoef(float coef) {
        this.dragDecelerationFrictionCoef = coef;
    }
}
