/*
 * Bottom date picker that keeps a default date and shows it, or a parsed "yyyy-MM-dd" string, on
 * the TimePicker wheels. The constructor builds the panel, creates the TimePicker and shows the
 * default date, in that order. setDate and setDefaultDate go through parse and then showDate.
 * Confirm reads the wheels back through TimePickerView.getTime before the dialog is dismissed.
 */
package com.melvetra.goldfishfinance.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.melvetra.goldfishfinance.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Bottom dialog with the wheels of TimePicker. Confirm hands the picked date to the listener and
 * closes the dialog; cancel only closes it.
 */
public class DatePickerDialog extends Dialog {

    /** Same constants as TimePickerView.DateType: which wheels show. */
    public enum DateType {
        /**
         * Names must match TimePickerView.DateType one for one, because the constructor maps them
         * with valueOf(type.name()), which throws IllegalArgumentException for a name with no
         * match.
         */
        ALL, YEAR_MONTH_DAY, HOURS_MINS, MONTH_DAY_HOUR_MIN, YEAR_MONTH
    }

    public interface DateSetListener {
        void onDateSet(Date date);
    }

    private TimePicker timePicker;
    private DateSetListener dateSetListener;
    /**
     * Set to the moment of construction; it is replaced only by a string that setDefaultDate can
     * parse.
     */
    private Date defaultDate = new Date();

    public DatePickerDialog(Context context, DateType type) {
        super(context, R.style.AreaDialogStyle);
        View panel = TimePickerView.createPanel(context, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null result still dismisses the dialog but never reaches the listener.
                Date date = TimePickerView.getTime(timePicker);
                if (dateSetListener != null && date != null) {
                    dateSetListener.onDateSet(date);
                }
                dismiss();
            }
        });
        setContentView(panel);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Must come before showDate, which writes into timePicker.
        timePicker = new TimePicker(panel, TimePickerView.DateType.valueOf(type.name()));
        showDate(defaultDate);
    }

    /** "yyyy-MM-dd"; text that does not parse (e.g. an empty field) shows the default date. */
    public void setDate(String date) {
        Date parsed = parse(date);
        showDate(parsed != null ? parsed : defaultDate);
    }

    /** Date shown when none is set, "yyyy-MM-dd". */
    public void setDefaultDate(String date) {
        // Unparseable text leaves the previous default in place, but the wheels are still reset to
        // it.
        Date parsed = parse(date);
        if (parsed != null) {
            defaultDate = parsed;
        }
        showDate(defaultDate);
    }

    public void setDateSetListener(DateSetListener listener) {
        this.dateSetListener = listener;
    }

    /**
     * Returns null when the text does not match the pattern, so callers can fall back to
     * defaultDate.
     */
    private Date parse(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    private void showDate(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Calendar.MONTH is zero-based (January is 0) and is passed on unchanged; the hour and
        // minute come from the same date.
        timePicker.setTime(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
    }
}
