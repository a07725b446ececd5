/*
 * Extends a CombinedChart so that a highlighted point draws two custom markers and reports the
 * KLineBean attached to its entry. setMarkers() supplies a price marker, a time marker and a list.
 * drawMarkers() then finds each highlighted entry through getEntryForHighlight() and passes its
 * bean to the HighlightListener. While show is true, it also draws the price marker at the left
 * edge, level with the point, and the time marker at the bottom, centred under it.
 * setHighlightValue() replaces the highlight from outside, tells the listener null and asks for a
 * redraw.
 */
package com.melvetra.goldfishfinance.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.BarLineScatterCandleBubbleData;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.melvetra.goldfishfinance.bean.KLineBean;

import java.util.Iterator;
import java.util.List;

public class MCombinedChart extends CombinedChart {
    private ValueMarkerView priceMarker;
    private ChartMarkerView timeMarker;
    private HighlightListener onHighlightValueChanged;
    private List<KLineBean> kLines;
    /**
     * When false, drawMarkers() still fills the markers and calls the listener but draws nothing.
     * It starts out true.
     */
    private boolean show=true;

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public MCombinedChart(Context context) {
        super(context);
    }

    public MCombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MCombinedChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        super.init();
    }

    /**
     * Must be called before the first highlight is drawn, because drawMarkers() uses both markers without a
     * null check.
     */
    public void setMarkers(ValueMarkerView priceMarker, ChartMarkerView timeMarker, List<KLineBean>klist) {
        this.priceMarker = priceMarker;
        this.timeMarker = timeMarker;
        kLines=klist;
    }

    /**
     * Returns null if either index in the highlight is out of range. Otherwise it returns the
     * first entry whose getY() equals the highlight's getY(). A NaN getY() in the highlight matches any
     * entry, so the first one is returned.
     */
    public Entry getEntryForHighlight(Highlight highlight) {
        // The cast requires mData to be a CombinedData. The highlight's data index picks one of
        // its sub-data objects, and its data set index then picks a set inside that.
        List<BarLineScatterCandleBubbleData> dataSets = ((CombinedData)this.mData).getAllData();
        if (highlight.getDataIndex() >= dataSets.size()) {
            return null;
        } else if (highlight.getDataIndex() < 0) {
            return null;
        } else {
            ChartData dataSet = dataSets.get(highlight.getDataIndex());
            if (highlight.getDataSetIndex() >= dataSet.getDataSetCount()) {
                return null;
            } else {
                // All entries sharing the highlight's x are scanned and the first with a matching
                // y wins, so two entries with equal x and y cannot be told apart.
                Iterator iterator = dataSet.getDataSetByIndex(highlight.getDataSetIndex()).getEntriesForXValue(highlight.getX()).iterator();
                while (iterator.hasNext()) {
                        Entry e = (Entry) iterator.next();
                        if (e.getY() == highlight.getY() || Float.isNaN(highlight.getY())) {
                            return e;
                        }
                }
            }
        }
        return null;
    }


    @Override
    protected void drawMarkers(Canvas c) {
        // Nothing is drawn unless marker drawing is on and at least one highlight is set.
        if (this.mDrawMarkerViews && this.valuesToHighlight()) {
            for (int i = 0; i < this.mIndicesToHighlight.length; ++i) {
                Highlight highlight = this.mIndicesToHighlight[i];
                int xIndex = highlight.getDataIndex();
                int dataSetIndex = highlight.getDataSetIndex();
                // A highlight whose x index lies beyond this range is skipped, as is one beyond
                // the range scaled by mAnimator.getPhaseX().
                float xRange = this.mXAxis != null ? this.mXAxis.mAxisRange : (this.mData == null ? 0.0F : this.mData.getDataSetCount()) - 1.0F;
                if (xIndex <= xRange && xIndex <= xRange * this.mAnimator.getPhaseX()) {
                    Entry e = this.getEntryForHighlight(highlight);
                    // Besides a non-null lookup, the entry's x must equal the highlight's x
                    // exactly, as a float comparison.
                    if (e != null && e.getX() == this.mIndicesToHighlight[i].getX()) {
                        // getMarkerPosition() gives the highlight's pixel position. A point
                        // outside the view port draws no markers and never reaches the listener.
                        float[] pts = this.getMarkerPosition(highlight);
                        if (this.mViewPortHandler.isInBounds(pts[0], pts[1])) {
                            // The entry's payload is a KLineBean or null. RSIChartLine attaches one
                            // only to its RSI6 entries.
                            KLineBean bean= (KLineBean) e.getData();
                            // The listener is called before the null check, so it also receives
                            // null and can clear its display.
                            if(onHighlightValueChanged!=null)onHighlightValueChanged.onHighlight(bean);
                            // An entry without a bean has no text for the markers.
                            if(bean==null)continue;
                            String xstr = e.getY()+"";
                            String ystr = bean.getDataTime();
                            // The price marker shows the bean's close price, not the entry's y, so
                            // its text differs from the plotted value of the line.
                            priceMarker.setData(bean.getClosePrice());
                            timeMarker.setData(ystr);

                            priceMarker.refreshContent(e,this.mIndicesToHighlight[i]);
                            timeMarker.refreshContent(e,this.mIndicesToHighlight[i]);

                            if(isShow()){
                                // Each marker is measured unconstrained and laid out at its own
                                // size right before drawing, so getWidth() and getHeight() reflect
                                // the text just set.
                                priceMarker.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                                priceMarker.layout(0, 0, priceMarker.getMeasuredWidth(), priceMarker.getMeasuredHeight());
                                // getHeight() / 2 is integer division: with the point at y 200 and
                                // a marker 41 pixels high, the top lands at 180.
                                priceMarker.draw(c, this.mViewPortHandler.contentLeft(), pts[1] - priceMarker.getHeight() / 2);


                                timeMarker.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                                timeMarker.layout(0, 0, timeMarker.getMeasuredWidth(), timeMarker.getMeasuredHeight());
                                // The marker is centred horizontally on the point and its bottom
                                // edge sits at mViewPortHandler.contentBottom().
                                timeMarker.draw(c, pts[0]-timeMarker.getWidth()/2,this.mViewPortHandler.contentBottom()-timeMarker.getHeight());

                            }
                        }
                    }
                }
            }

        }
    }

    public HighlightListener getOnHighlightValueChanged() {
        return onHighlightValueChanged;
    }

    /**
     * Replaces any current highlight with exactly this one, or clears the array when there is no
     * data. A null argument, as RSIChartLine.loadData() passes, still becomes a one-element array
     * holding null. The listener, if set, is told null even when a real highlight is given,
     * because a bean only comes from drawMarkers() on the redraw that invalidate() schedules.
     */
    public void setHighlightValue(Highlight highlight) {
        if(mData!=null) {
            this.mIndicesToHighlight = new Highlight[]{highlight};
        }else{
            mIndicesToHighlight=null;
        }
        if(onHighlightValueChanged!=null){
            onHighlightValueChanged.onHighlight(null);
        }
        invalidate();
    }

    public void setOnHighlightValueChanged(HighlightListener onHighlightValueChanged) {
        this.onHighlightValueChanged = onHighlightValueChanged;
    }

    /**
     * Receives the KLineBean of the entry under an in-bounds highlight, or null when that entry
     * has no bean or the highlight is replaced through setHighlightValue().
     */
    public interface HighlightListener{
        void onHighlight(KLineBean bean);
    }
}
