/*
 * Shows a caller-supplied string in a chart marker. setData stores the text, and the chart's
 * refreshContent callback copies it into the marker's text view without looking at the highlighted
 * entry or its value.
 */
package com.melvetra.goldfishfinance.ui;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.melvetra.goldfishfinance.R;

public class ChartMarkerView extends MarkerView {

    private TextView tvContent;

    public ChartMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        tvContent = (TextView) findViewById(R.id.marker_tv);
        tvContent.setTextSize(10);
    }

    // callbacks every time the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        tvContent.setText(content);
    }

    /**
     * Null until setData is called. Each redraw shows whatever text was set last.
     */
    private String content;

    public void setData(String content) {
        this.content = content;
    }
}
