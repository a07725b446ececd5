/*
 * Builds the date-time picker's view and reads its result back. createPanel stacks a grey button
 * bar over a row of five wheels of equal width on a white vertical panel. The caller supplies the
 * cancel and confirm click listeners. getTime turns the wheels' current text into a Date through
 * TimePicker's shared dateFormat.
 */
package com.melvetra.goldfishfinance.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvetra.goldfishfinance.R;
import com.melvetra.goldfishfinance.lib.WheelView;

import java.text.ParseException;
import java.util.Date;

/**
 * TimePicker's wheel types, and the panel of its year/month/day/hour/minute wheels under a
 * cancel/confirm bar, which DatePickerDialog shows.
 */
public class TimePickerView {

    public enum DateType {
        ALL, YEAR_MONTH_DAY, HOURS_MINS, MONTH_DAY_HOUR_MIN, YEAR_MONTH
    }

    /** The wheels' time as a Date, null if it does not parse. */
    static Date getTime(TimePicker picker) {
        // A time string that dateFormat cannot read gives null rather than an exception, so
        // callers must check the result.
        try {
            return TimePicker.dateFormat.parse(picker.getTime());
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 取消/确定 bar above five wheels with the ids TimePicker looks up (year, month, day, hour, min).
     */
    static LinearLayout createPanel(Context context, View.OnClickListener cancel, View.OnClickListener confirm) {
        // 12dp converted to pixels for the screen density and truncated, e.g. 24px at density 2.0;
        // used as padding on both buttons.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(Color.parseColor("#f5f5f5"));
        TextView cancelView = new TextView(context);
        cancelView.setText("取消");
        cancelView.setPadding(pad, pad, pad, pad);
        cancelView.setOnClickListener(cancel);
        TextView confirmView = new TextView(context);
        confirmView.setText("确定");
        confirmView.setTextColor(Color.parseColor("#f22929"));
        confirmView.setPadding(pad, pad, pad, pad);
        confirmView.setGravity(Gravity.END);
        confirmView.setOnClickListener(confirm);
        bar.addView(cancelView);
        // Zero width with weight 1 gives the confirm text all the space left after cancel, and its
        // END gravity pushes the text to the right edge, so the two buttons sit at opposite ends.
        bar.addView(confirmView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        panel.addView(bar);

        LinearLayout wheels = new LinearLayout(context);
        // The order here is the left-to-right order of the wheels on screen.
        int[] ids = {R.id.year, R.id.month, R.id.day, R.id.hour, R.id.min};
        for (int id : ids) {
            WheelView wheel = new WheelView(context);
            wheel.setId(id);
            // Zero width with weight 1 splits the row into five equal columns whatever each wheel
            // holds.
            wheels.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        panel.addView(wheels);
        return panel;
    }
}
