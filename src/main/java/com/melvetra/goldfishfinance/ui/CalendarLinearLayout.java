/*
 * Seven-cell week strip in which each cell has a fixed header label and a lower text. Today's cell
 * is found by comparing each header label captured at startup with "周" plus DateUtil.getWeekday().
 * That cell gets a blue background, white text and the last two characters of DateUtil.getToday(),
 * while the other cells show their DateUtil.getWeekDays() entry. Each cell is tagged with its
 * DateUtil.getWeekDates() string. A tap repaints the strip, shades the tapped cell grey unless it
 * is today, and hands that tag to an optional listener.
 */
package com.melvetra.goldfishfinance.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvetra.goldfishfinance.R;
import com.melvetra.goldfishfinance.config.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class CalendarLinearLayout extends LinearLayout implements View.OnClickListener{

    private static final String TAG = CalendarLinearLayout.class.getSimpleName();
    private LinearLayout monLayout, tueLayout, wedLayout, thurLayout, friLayout, satLayout, weekLayout;
    private TextView dayMonView, dayTueView, dayWedView, dayThurView, dayFriView, daySatView, weekView;
    private TextView weekMonText,weekTueText,weekWedText,weekThurText,weekFriText,weekSatText,weekDayText;

    /**
     * dayContainers, dayViews, dayLabels and weekViews are parallel lists indexed 0 to 6 in the
     * same cell order, and every loop relies on that alignment.
     */
    private List<LinearLayout> dayContainers;
    private List<TextView> dayViews;
    /**
     * Captured once from the layout text, so the today match always compares against the original
     * header labels.
     */
    private List<String> dayLabels;
    private List<TextView> weekViews;
    private List<String> weekLabels;
    /**
     * First set by the refreshDates call in initViews, so it is non-null by the time any tap
     * reaches onClick.
     */
    private String weekPrefix;
    private String currentDate;

    private OnCalendarClickListener clickListener;

    public CalendarLinearLayout(Context context) {
        super(context);
        initViews();
    }


    public CalendarLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }


    public CalendarLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.calendar, this, true);
        monLayout = (LinearLayout)rootView.findViewById(R.id.llMon);
        tueLayout = (LinearLayout)rootView.findViewById(R.id.llTue);
        wedLayout = (LinearLayout)rootView.findViewById(R.id.llWed);
        thurLayout = (LinearLayout)rootView.findViewById(R.id.llThur);
        friLayout = (LinearLayout)rootView.findViewById(R.id.llFri);
        satLayout = (LinearLayout)rootView.findViewById(R.id.llSat);
        weekLayout = (LinearLayout)rootView.findViewById(R.id.llWeek);

        dayMonView = (TextView)rootView.findViewById(R.id.tvMon);
        dayTueView = (TextView)rootView.findViewById(R.id.tvTue);
        dayWedView = (TextView)rootView.findViewById(R.id.tvWed);
        dayThurView = (TextView)rootView.findViewById(R.id.tvThur);
        dayFriView = (TextView)rootView.findViewById(R.id.tvFri);
        daySatView = (TextView)rootView.findViewById(R.id.tvSat);
        weekView = (TextView)rootView.findViewById(R.id.tvWeek);

        weekMonText = (TextView)rootView.findViewById(R.id.tvWeekMon);
        weekTueText = (TextView)rootView.findViewById(R.id.tvWeekTue);
        weekWedText = (TextView)rootView.findViewById(R.id.tvWeekWed);
        weekThurText = (TextView)rootView.findViewById(R.id.tvWeekThur);
        weekFriText = (TextView)rootView.findViewById(R.id.tvWeekFri);
        weekSatText = (TextView)rootView.findViewById(R.id.tvWeekSat);
        weekDayText = (TextView)rootView.findViewById(R.id.tvWeekDay);

        dayContainers = new ArrayList<>();
        dayContainers.add(monLayout);
        dayContainers.add(tueLayout);
        dayContainers.add(wedLayout);
        dayContainers.add(thurLayout);
        dayContainers.add(friLayout);
        dayContainers.add(satLayout);
        dayContainers.add(weekLayout);

        dayViews = new ArrayList<>();
        dayViews.add(dayMonView);
        dayViews.add(dayTueView);
        dayViews.add(dayWedView);
        dayViews.add(dayThurView);
        dayViews.add(dayFriView);
        dayViews.add(daySatView);
        dayViews.add(weekView);

        dayLabels = new ArrayList<>();
        dayLabels.add(dayMonView.getText().toString());
        dayLabels.add(dayTueView.getText().toString());
        dayLabels.add(dayWedView.getText().toString());
        dayLabels.add(dayThurView.getText().toString());
        dayLabels.add(dayFriView.getText().toString());
        dayLabels.add(daySatView.getText().toString());
        dayLabels.add(weekView.getText().toString());

        weekLabels = new ArrayList<>();
        weekLabels.add(weekMonText.getText().toString());
        weekLabels.add(weekTueText.getText().toString());
        weekLabels.add(weekWedText.getText().toString());
        weekLabels.add(weekThurText.getText().toString());
        weekLabels.add(weekFriText.getText().toString());
        weekLabels.add(weekSatText.getText().toString());
        weekLabels.add(weekDayText.getText().toString());

        weekViews = new ArrayList<>();
        weekViews.add(weekMonText);
        weekViews.add(weekTueText);
        weekViews.add(weekWedText);
        weekViews.add(weekThurText);
        weekViews.add(weekFriText);
        weekViews.add(weekSatText);
        weekViews.add(weekDayText);

        // DateUtil.getWeekDates() must return at least seven entries. The tags are assigned only
        // here, so refreshDates does not update them later.
        for (int index = 0; index < dayContainers.size(); index++) {
            final String tag = DateUtil.getWeekDates().get(index).toString();
            dayContainers.get(index).setTag(tag);
            dayContainers.get(index).setOnClickListener(this);
        }

        // Paints the initial highlight, which also sets weekPrefix for onClick.
        refreshDates();
    }

    public void resetDate() { refreshDates(); }

    /**
     * Recomputes the weekday and date on every call, so calling it after the day changes moves the
     * highlight. Each cell is first reset to white with grey text, so neither an earlier highlight
     * nor tap shading remains.
     */
    public void refreshDates() {
       // 设置星期几
        weekPrefix = "周" + DateUtil.getWeekday();
        currentDate = DateUtil.getCurrentDate();

        for (int index = 0; index < dayLabels.size(); index++) {
            final LinearLayout view = dayContainers.get(index);
            // 默认设置为白色
            view.setBackgroundColor(Color.parseColor("#ffffff"));
            // 设置字体颜色
            dayViews.get(index).setTextColor(Color.parseColor("#646464"));
            weekViews.get(index).setTextColor(Color.parseColor("#646464"));

            // Only a cell whose header matches today's prefix is highlighted, so if no label
            // matches, all seven cells stay white. For a date string ending in "15", the substring
            // below shows "15", which requires getToday() to return at least two characters.
            if(weekPrefix.equals(dayLabels.get(index).toString())) {
                // 当前是星期几
                String data = DateUtil.getToday();
                // 设置为当前日期， selected
                weekViews.get(index).setText(data.substring(
                        data.length() - 2, data.length()));

                view.setBackgroundColor(Color.parseColor("#4A90E2"));
                dayViews.get(index).setTextColor(Color.parseColor("#ffffff"));
                weekViews.get(index).setTextColor(Color.parseColor("#ffffff"));
            } else {
                // DateUtil.getWeekDays() must return at least seven entries because it is indexed
                // by cell position.
                weekViews.get(index).setText(DateUtil.getWeekDays().get(index).toString());
            }
        }
    }

    @Override
    public void onClick(View view) {
        for (int index = 0; index < dayContainers.size(); index++) {
            final LinearLayout viewer = dayContainers.get(index);
            viewer.setBackgroundColor(Color.parseColor("#ffffff"));
            // 设置字体颜色
            dayViews.get(index).setTextColor(Color.parseColor("#646464"));
            weekViews.get(index).setTextColor(Color.parseColor("#646464"));

            if (weekPrefix.equals(dayLabels.get(index).toString())) {
                // 当前是星期几
                dayContainers.get(index).setBackgroundColor(
                        Color.parseColor("#4A90E2"));
                dayViews.get(index).setTextColor(Color.parseColor("#ffffff"));
                weekViews.get(index).setTextColor(Color.parseColor("#ffffff"));

            } else if (view.getId() == viewer.getId()) {
                // 选中状态的日期
                dayContainers.get(index).setBackgroundColor(
                        Color.parseColor("#d9dce0"));
            }
        }

        if (clickListener != null) {
            // The date passed is the tag assigned in initViews, and tapping is harmless when no
            // listener is set.
            clickListener.onCalendarClick(view, view.getTag().toString());
        }
    }

    public interface OnCalendarClickListener {
        void onCalendarClick(View view, String date);
    }

    /**
     * Replaces any earlier listener.
     */
    public void setOnCalendarClickEvent(final OnCalendarClickListener listener) {
        clickListener = listener;
    }


}
