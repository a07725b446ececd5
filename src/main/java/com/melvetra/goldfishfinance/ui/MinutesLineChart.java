/*
 * Draws intraday minute data as a line chart with three text markers for the highlighted point.
 * The price sits at the left edge and the percentage change from previousClose at the right edge,
 * both level with the point, and the time sits at the bottom, centred under it. setMarkers()
 * supplies the markers, the list and the previous close. highlightEntry() sets the single
 * highlight together with the entry whose MinutesBean supplies the time text. Both must be called
 * before a highlight is drawn, since drawMarkers() uses the markers and selectedEntry without null
 * checks.
 */
package com.melvetra.goldfishfinance.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.melvetra.goldfishfinance.bean.MinutesBean;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class MinutesLineChart extends LineChart {
    private MinutesMarkerView priceMarker;
    private MinutesMarkerView timeMarker;
    private MinutesMarkerView percentMarker;
    /**
     * Kept apart from the highlight: drawMarkers() looks up its own entry for the position checks
     * but reads the bean only from this one.
     */
    private Entry selectedEntry;
    private List<MinutesBean> minutesList;
    /**
     * Divisor for the percentage marker. Zero makes the percentage infinite, or NaN when the price
     * is also zero.
     */
    private float previousClose;//昨收价

    public MinutesLineChart(Context context) {
        super(context);
    }

    public MinutesLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MinutesLineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        super.init();
    }

    /**
     * The entry passed here supplies the bean that drawMarkers() draws. It must be the entry matching this
     * highlight.
     */
    public void highlightEntry(Entry e, Highlight highlight) {
        // With no data the highlight array is cleared, but selectedEntry keeps its previous value.
        if(mData!=null) {
            this.mIndicesToHighlight = new Highlight[]{highlight};
            selectedEntry=e;
        }else{
            mIndicesToHighlight=null;
        }
        invalidate();
    }

    public void setMarkers(MinutesMarkerView priceMarker, MinutesMarkerView timeMarker, MinutesMarkerView percentMarker, List<MinutesBean> list, float previousClose) {
        this.priceMarker = priceMarker;
        this.timeMarker = timeMarker;
        this.percentMarker = percentMarker;
        minutesList = list;
        this.previousClose = previousClose;
    }

    @Override
    protected void drawMarkers(Canvas c) {
        if (this.mDrawMarkerViews && this.valuesToHighlight()) {
            for (int i = 0; i < this.mIndicesToHighlight.length; ++i) {
                Highlight highlight = this.mIndicesToHighlight[i];
                int xIndex = this.mIndicesToHighlight[i].getStackIndex();
                int dataSetIndex = this.mIndicesToHighlight[i].getDataSetIndex();
                float xRange = this.mXAxis != null ? this.mXAxis.mAxisRange : (this.mData == null ? 0.0F : this.mData.getDataSetCount()) - 1.0F;
                if (xIndex <= xRange && xIndex <= xRange * this.mAnimator.getPhaseX()) {
                    // The entry looked up here only confirms that the highlight still matches an
                    // entry at its x. The marker text comes from selectedEntry and the highlight.
                    Entry e = this.mData.getEntryForHighlight(this.mIndicesToHighlight[i]);
                    if (e != null && e.getX() == this.mIndicesToHighlight[i].getX()) {
                        float[] pts = this.getMarkerPosition(highlight);
                        if (this.mViewPortHandler.isInBounds(pts[0], pts[1])) {
                            MinutesBean bean = (MinutesBean) selectedEntry.getData();
                            String xstr = this.mIndicesToHighlight[i].getY() + "";
                            String ystr = bean.getTransactionTime();
                            // The time is parsed as yyyy-MM-dd HH:mm:ss and cut to HH:mm, so a
                            // value ending in 09:35:00 becomes 09:35. If parsing fails, the
                            // exception is swallowed and the raw string is shown.
                            try {
                                Calendar ca = Calendar.getInstance();
                                ca.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(ystr));
                                ystr = new SimpleDateFormat("HH:mm").format(ca.getTimeInMillis());
                            } catch (Exception ex) {
                            }
                            // Parsing xstr back to a float and printing it again yields the same
                            // text as the highlight's y, for example 12.5 stays 12.5.
                            priceMarker.setData(Float.parseFloat( xstr)+"");
                            timeMarker.setData(ystr);

                            //涨跌幅度

                            float value = (this.mIndicesToHighlight[i].getY() - previousClose) / previousClose * 100;
                            // value is the change from previousClose in percent. A y of 10.5 with
                            // a previous close of 10 gives 5, which 0.0# formats as 5.0%, while
                            // 1.234 becomes 1.23, so one or two decimals are kept.
                            DecimalFormat df = new DecimalFormat("0.0#");
                            percentMarker.setData(df.format(value) + "%");

                            priceMarker.refreshContent(e, this.mIndicesToHighlight[i]);
                            percentMarker.refreshContent(e, this.mIndicesToHighlight[i]);
                            timeMarker.refreshContent(e, this.mIndicesToHighlight[i]);
                            // Markers are measured unconstrained and laid out just before drawing,
                            // so their sizes reflect the new text.
                            priceMarker.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                            priceMarker.layout(0, 0, priceMarker.getMeasuredWidth(), priceMarker.getMeasuredHeight());
                            // The price marker is placed at mViewPortHandler.contentLeft() and centred on the point's y.
                            priceMarker.draw(c, this.mViewPortHandler.contentLeft(), pts[1] - priceMarker.getHeight() / 2);

                            percentMarker.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                            percentMarker.layout(0, 0, percentMarker.getMeasuredWidth(), priceMarker.getMeasuredHeight());
                            // The percent marker is right-aligned to mViewPortHandler.contentRight(), at the same height as
                            // the price marker.
                            percentMarker.draw(c, this.mViewPortHandler.contentRight() - percentMarker.getWidth(), pts[1] - percentMarker.getHeight() / 2);


                            timeMarker.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                            timeMarker.layout(0, 0, timeMarker.getMeasuredWidth(), timeMarker.getMeasuredHeight());
                            // The time marker is centred on the point's x, with its bottom at
                            // mViewPortHandler.contentBottom().
                            timeMarker.draw(c, pts[0] - timeMarker.getWidth() / 2, this.mViewPortHandler.contentBottom() - timeMarker.getHeight());


                        }
                    }
                }
            }

        }
    }

}
