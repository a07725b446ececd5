/*
 * Supplies list cells for selectable labels, each a TextView built in code rather than inflated.
 * Selected labels share one accent color for outline and text, and the rest use another pair.
 * getSelectedCount counts over the same list the views read, and setLabels swaps that list.
 */
package com.melvetra.goldfishfinance.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvetra.goldfishfinance.bean.RoomPoint;
import com.melvetra.goldfishfinance.database.BannerJumper;

import java.util.List;

public class LabelAdapter extends BaseAdapter {

    private List<RoomPoint.Labels> labels;
    private Context context;
    private LayoutInflater inflater;

    public LabelAdapter(Context context, List<RoomPoint.Labels> labels){
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.labels = labels;
    }

    public GradientDrawable createBackground(int color) {
        GradientDrawable gd = new GradientDrawable();
        gd.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        gd.setStroke(1, color);
        // Each call builds a fresh shape with a 1 px stroke in the given color and corners of 4 dp
        // converted by dp2px. No fill color is set.
        gd.setCornerRadius(BannerJumper.dp2px(context, 4f));
        return gd;
    }

    public List<RoomPoint.Labels> getLabels() {
        return labels;
    }

    public void setLabels(List<RoomPoint.Labels> labels) {
        this.labels = labels;
    }

    /**
     * Walks the whole list on each call: for example, three labels with two flagged selected
     * returns 2.
     */
    public int getSelectedCount(){
        int count = 0;
        for (RoomPoint.Labels label: labels){
            if (label.isSeleceted()) ++count;
        }
        return count;
    }

    @Override
    public int getCount() {
        return labels.size();
    }

    @Override
    public Object getItem(int i) {
        return labels.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        TextView tv;
        // A TextView is created only when no recycled view is passed, with a fixed height of 29 dp
        // in pixels and 13 sp text. A recycled view is cast straight to TextView.
        if(view == null){
            tv = new TextView(context);
            tv.setGravity(Gravity.CENTER);
            tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, BannerJumper.dp2px(context, 29f)));
            tv.setTextColor(Color.parseColor("#404040"));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        }else {
            tv = (TextView) view;
        }

        tv.setText(labels.get(i).getName());
        // Background and text color are set on every bind, because a recycled view keeps the
        // previous label's styling.
        if (labels.get(i).isSeleceted()){
            tv.setBackground(createBackground(Color.parseColor("#f5a623")));
            tv.setTextColor(Color.parseColor("#f5a623"));
        }else {
            tv.setBackground(createBackground(Color.parseColor("#efefef")));
            tv.setTextColor(Color.parseColor("#404040"));

        }
        return tv;
    }
}
