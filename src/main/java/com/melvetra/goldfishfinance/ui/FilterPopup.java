/*
 * Drop-down filter built entirely in code, with three label grids stacked above a confirm button.
 * Each grid's click handler stores the tapped label's id as a string and re-marks that grid
 * through select. The three ids survive reloading the label lists, because each setter re-applies
 * the stored id to the new list. show stores the activity and dims its window; the overridden
 * dismiss brightens it again. The getters are read after confirm.
 */
package com.melvetra.goldfishfinance.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melvetra.goldfishfinance.adapter.LabelAdapter;
import com.melvetra.goldfishfinance.bean.RoomPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Opinion filter dropped below the list header: one grid of labels each for teacher, goods and
 * publish time, one label selected per grid. The ids of the selected labels are read back after
 * confirm; "0" is the "全部" label.
 */
public class FilterPopup extends PopupWindow {

    private final Context context;
    private final LabelAdapter expertAdapter;
    private final LabelAdapter goodsAdapter;
    private final LabelAdapter publishTimeAdapter;
    /**
     * All three ids start at "0", so before any tap each grid marks its label whose id is 0.
     */
    private String expertId = "0";
    private String goodsId = "0";
    private String publishTime = "0";
    private OnConfirmListener confirmListener;
    /**
     * Null until show is called; until then setWindowAlpha does nothing.
     */
    private Activity activity;

    public interface OnConfirmListener {
        void onConfirm(View v);
    }

    public FilterPopup(Context context) {
        super(context);
        this.context = context;
        // Pixel value of 12dp, for example 24 px at a density of 2.0, used for the side and bottom
        // padding and for the confirm button's top margin.
        int pad = dp(12);
        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setBackgroundColor(Color.WHITE);
        body.setPadding(pad, 0, pad, pad);

        expertAdapter = addGroup(body, "老师", new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the adapter's current label list, so the list must not
                // change between display and tap.
                expertId = labelId(expertAdapter.getLabels().get(position));
                select(expertAdapter, expertId);
            }
        });
        goodsAdapter = addGroup(body, "品种", new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                goodsId = labelId(goodsAdapter.getLabels().get(position));
                select(goodsAdapter, goodsId);
            }
        });
        publishTimeAdapter = addGroup(body, "发布时间", new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                publishTime = labelId(publishTimeAdapter.getLabels().get(position));
                select(publishTimeAdapter, publishTime);
            }
        });

        TextView confirm = new TextView(context);
        confirm.setText("确定");
        confirm.setTextColor(Color.WHITE);
        confirm.setBackgroundColor(Color.parseColor("#f5a623"));
        confirm.setGravity(android.view.Gravity.CENTER);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    // The listener runs before dismiss and can read the selected ids through the
                    // getters.
                    confirmListener.onConfirm(v);
                }
                dismiss();
            }
        });
        LinearLayout.LayoutParams confirmParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp(40));
        confirmParams.topMargin = pad;
        body.addView(confirm, confirmParams);

        setContentView(body);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // Fully transparent background behind the content.
        setBackgroundDrawable(new ColorDrawable(0));
    }

    /**
     * Adds a title and a four-column grid to body and returns the grid's adapter, which starts
     * with an empty list. The click listener is applied to the whole grid.
     */
    private LabelAdapter addGroup(LinearLayout body, String title, AdapterView.OnItemClickListener listener) {
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setPadding(0, dp(12), 0, dp(8));
        body.addView(titleView);
        LabelAdapter adapter = new LabelAdapter(context, new ArrayList<RoomPoint.Labels>());
        XYGridView grid = new XYGridView(context);
        grid.setNumColumns(4);
        grid.setHorizontalSpacing(dp(8));
        grid.setVerticalSpacing(dp(8));
        grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(listener);
        body.addView(grid);
        return adapter;
    }

    private int dp(float value) {
        // Rounded down by the int cast, for example 12dp at density 1.5 gives 18 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    private static String labelId(RoomPoint.Labels label) {
        return String.valueOf(label.getId());
    }

    /** Marks the labels with this id selected and every other one not. */
    private static void select(LabelAdapter adapter, String id) {
        for (RoomPoint.Labels label : adapter.getLabels()) {
            // Ids are compared as strings. If more than one label carries the id, all of them are
            // marked, and if none does, the grid shows no selection.
            label.setSeleceted(labelId(label).equals(id));
        }
        adapter.notifyDataSetChanged();
    }

    public void setExpertLabels(List<RoomPoint.Labels> labels) {
        // The stored id is re-applied to the new list, so a selection carries over when a label
        // with the same id comes back.
        expertAdapter.setLabels(labels);
        select(expertAdapter, expertId);
    }

    public void setGoodsLabels(List<RoomPoint.Labels> labels) {
        goodsAdapter.setLabels(labels);
        select(goodsAdapter, goodsId);
    }

    public void setPublishTimeLabels(List<RoomPoint.Labels> labels) {
        publishTimeAdapter.setLabels(labels);
        select(publishTimeAdapter, publishTime);
    }

    public String getExpertId() {
        return expertId;
    }

    public void setExpertId(String expertId) {
        // Setting an id that no label has keeps the value for the getter, but nothing is marked.
        this.expertId = expertId;
        select(expertAdapter, expertId);
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
        select(goodsAdapter, goodsId);
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
        select(publishTimeAdapter, publishTime);
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.confirmListener = listener;
    }

    /** Drops below the anchor and dims the activity's window until dismissed. */
    public void show(View anchor, Activity activity) {
        this.activity = activity;
        // Dims before showing. Alpha 0.6 stays on the activity window until dismiss sets it back
        // to 1.
        setWindowAlpha(0.6f);
        showAsDropDown(anchor);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs after the window is gone, and is also reached through the confirm button.
        setWindowAlpha(1f);
    }

    private void setWindowAlpha(float alpha) {
        if (activity != null) {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.alpha = alpha;
            activity.getWindow().setAttributes(params);
        }
    }
}
