/*
 * Drives up to five wheels (year, month, day, hour, minute) inside a given root view to pick a
 * date and time. The constructor only stores the view and picker type. setTime must run before
 * getTime or setCyclic, because setTime looks up the wheels, gives each one its range and start
 * item, and hides the wheels the picker type does not use. Year and month listeners rebuild the
 * day wheel whenever either changes, using month length, leap years and, when limitToNow is on,
 * today's day. getTime reads the wheel indexes back into a date string.
 */
package com.melvetra.goldfishfinance.ui;

import android.content.Context;
import android.view.View;

import com.melvetra.goldfishfinance.R;
import com.melvetra.goldfishfinance.adapter.NumericWheelAdapter;
import com.melvetra.goldfishfinance.config.DateUtil;
import com.melvetra.goldfishfinance.lib.WheelView;
import com.melvetra.goldfishfinance.listener.IndexListener;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;

public class TimePicker {
    private View rootView;
    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;
    private WheelView hourWheel;
    private WheelView minuteWheel;
    /**
     * First year on the year wheel. Wheel index i stands for startYear + i, so 2024 sits at index
     * 124.
     */
    private int startYear = 1900;//起始年
    /**
     * Last year on the year wheel. It comes from the static maxYear, which is fixed once when the
     * class loads, so it does not move forward if the app keeps running into a new year.
     */
    private int endYear = maxYear;//结束年
    /**
     * Set by the listeners. Each flag is true only when limitToNow is on and the shown month or
     * year is the current one. Together they cut the day range at today.
     */
    private boolean isEndMonth = false;
    private boolean isEndYear = false;
    /**
     * setTime reads this once for the first day range. The listeners read it each time they fire.
     */
    private boolean limitToNow = false;//限制最大到目前时间
    private int selectedYear = DateUtil.getCurrentYear();
    /**
     * Month as 1 to 12, unlike the 0-based month passed to setTime. It is -1 until setTime runs.
     */
    private int selectedMonth = -1;

    public static final int maxYear = DateUtil.getCurrentYear(); //定义显示日期的结束年
    private TimePickerView.DateType pickerType;
    public static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * Builds text such as "2024-3-5 9:7" from wheel indexes. Year adds startYear, month and day
     * add 1 because their wheels start at 1, and hour and minute are used as they are because
     * those wheels start at 0. No field is zero-padded. Hidden wheels are still read.
     */
    public String getTime() {
        StringBuffer sb = new StringBuffer();
        sb.append((yearWheel.getCurrentItem() + startYear)).append("-")
                .append((monthWheel.getCurrentItem() + 1)).append("-")
                .append((dayWheel.getCurrentItem() + 1)).append(" ")
                .append(hourWheel.getCurrentItem()).append(":")
                .append(minuteWheel.getCurrentItem());
        return sb.toString();
    }

    /**
     * The year the year wheel last reported; -1 until its listener fires.
     */
    private int currentYear = -1;//日期紧跟滚轮

    /**
     * Shorthand for setTime with hour and minute 0. month is 0-based here as well.
     */
    public void setDate(int year, int month, int day) {
        setTime(year, month, day, 0, 0);
    }

    /**
     * month is 0-based (0 = January) while day is 1-based, and year must lie between startYear and
     * endYear to map to a wheel index. Calling this again fetches the wheels again and replaces
     * their adapters and listeners.
     */
    public void setTime(int year, int month, int day, int hours, int minute) {
        // Months with 31 days and with 30 days, stored as strings so they can be matched against
        // String.valueOf of the 1-based month. A month in neither list is February.
        String[] months_big = {"1", "3", "5", "7", "8", "10", "12"};
        String[] months_little = {"4", "6", "9", "11"};

        final List<String> list_big = Arrays.asList(months_big);
        final List<String> list_little = Arrays.asList(months_little);

        Context context = rootView.getContext();
        selectedYear = year;
        // Stored 1-based to match DateUtil.getCurrentMonth(), which the year listener compares it
        // against.
        selectedMonth = month + 1;
        // 年
        yearWheel = (WheelView) rootView.findViewById(R.id.year);
        yearWheel.setAdapter(new NumericWheelAdapter(startYear, endYear));// 设置"年"的显示数据
        // For example, year 2024 with startYear 1900 selects index 124.
        yearWheel.setCurrentItem(year - startYear);// 初始化时显示的数据
        yearWheel.setDwTxt(context.getString(R.string.pickerview_year));
        // 月
        monthWheel = (WheelView) rootView.findViewById(R.id.month);
        monthWheel.setAdapter(new NumericWheelAdapter(1, 12));
        monthWheel.setCurrentItem(month);
        monthWheel.setDwTxt(context.getString(R.string.pickerview_month));
        // 日
        dayWheel = (WheelView) rootView.findViewById(R.id.day);
        // Picks the day range: 31 or 30 days by month list, otherwise February with 29 days in a
        // leap year and 28 otherwise. With limitToNow, when the current year and month are shown,
        // the range ends at today's day instead.
        if (list_big.contains(String.valueOf((month + 1)))) {
            if (limitToNow) {
                if (year == DateUtil.getCurrentYear() && month == DateUtil.getCurrentMonth() - 1) {
                    dayWheel.setAdapter(new NumericWheelAdapter(1, Integer.valueOf(DateUtil.getCurrentDay())));
                } else {
                    dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
                }
            } else {
                dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
            }
        } else if (list_little.contains(String.valueOf(month + 1))) {
            if (limitToNow) {
                if (year == DateUtil.getCurrentYear() && month == DateUtil.getCurrentMonth() - 1) {
                    dayWheel.setAdapter(new NumericWheelAdapter(1, Integer.valueOf(DateUtil.getCurrentDay())));
                } else {
                    dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
                }
            } else {
                dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
            }
        } else {
            // 闰年
            if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
                if (limitToNow) {
                    if (year == DateUtil.getCurrentYear() && month == DateUtil.getCurrentMonth() - 1) {
                        dayWheel.setAdapter(new NumericWheelAdapter(1, Integer.valueOf(DateUtil.getCurrentDay())));
                    } else {
                        dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
                    }
                } else {
                    dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
                }
            } else {
                if (limitToNow) {
                    if (year == DateUtil.getCurrentYear() && month == DateUtil.getCurrentMonth() - 1) {
                        dayWheel.setAdapter(new NumericWheelAdapter(1, Integer.valueOf(DateUtil.getCurrentDay())));
                    } else {
                        dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
                    }
                } else {
                    dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
                }
            }
        }
        dayWheel.setDwTxt(context.getString(R.string.pickerview_day));
        // day is 1-based, so day 15 selects index 14. The adapter is set first so the index falls
        // inside the new range.
        dayWheel.setCurrentItem(day - 1);
        // 时
        hourWheel = (WheelView) rootView.findViewById(R.id.hour);
        // The hour and minute wheels start at 0, so each index equals its value.
        hourWheel.setAdapter(new NumericWheelAdapter(0, 23));
        hourWheel.setLabel(context.getString(R.string.pickerview_hours));
        hourWheel.setCurrentItem(hours);
        // 分
        minuteWheel = (WheelView) rootView.findViewById(R.id.min);
        minuteWheel.setAdapter(new NumericWheelAdapter(0, 59));
        minuteWheel.setLabel(context.getString(R.string.pickerview_minutes));
        minuteWheel.setCurrentItem(minute);

        // 添加"年"监听
        IndexListener yearListener = new IndexListener() {

            @Override
            public void onSelected(int index) {
                // Both currentYear and selectedYear follow the year wheel. The month listener
                // reads selectedYear to decide whether the current year is shown.
                int year_num = index + startYear;
                selectedYear = year_num;
                currentYear = year_num;
                // Starts at 30. The 30-day branch below leaves it unchanged because 30 is already
                // the right limit for that branch.
                int maxDay = 30;
                if (limitToNow) {
                    if (year_num == DateUtil.getCurrentYear()) {
                        isEndYear = true;
                    } else {
                        isEndYear = false;
                    }
                    // selectedMonth starts as the month given to setTime and follows the month
                    // wheel.
                    if (selectedMonth == DateUtil.getCurrentMonth()) {
                        isEndMonth = true;
                    } else {
                        isEndMonth = false;
                    }
                } else {
                    // Without limitToNow no month stops at today.
                    isEndYear = false;
                    isEndMonth = false;
                }
                //判断大小月及是否闰年,用来确定"日"的数据
                if (list_big.contains(String.valueOf((monthWheel
                        .getCurrentItem() + 1)))) {
                    // Both flags mean limitToNow is set and the current year and month are shown,
                    // so the day range stops at today.
                    if (isEndYear && isEndMonth) {
                        dayWheel.setAdapter(new NumericWheelAdapter(1, Integer.valueOf(DateUtil.getCurrentDay())));
                        maxDay = Integer.valueOf(DateUtil.getCurrentDay());
                    } else {
                        dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
                        maxDay = 31;
                    }
                } else if (list_little.contains(String.valueOf(monthWheel
                        .getCurrentItem() + 1))) {
                    if (isEndYear && isEndMonth) {
                        dayWheel.setAdapter(new NumericWheelAdapter(1, Integer.valueOf(DateUtil.getCurrentDay())));
                        maxDay = Integer.valueOf(DateUtil.getCurrentDay());
                    } else {
                        dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
                    }
                } else {
                    if (((year_num % 4 == 0) && (year_num % 100 != 0))
                            || (year_num % 400 == 0)) {
                        if (isEndYear && isEndMonth) {
                            dayWheel.setAdapter(new NumericWheelAdapter(1, Integer.valueOf(DateUtil.getCurrentDay())));
                            maxDay = Integer.valueOf(DateUtil.getCurrentDay());
                        } else {
                            dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
                            maxDay = 29;
                        }
                    } else {
                        if (isEndYear && isEndMonth) {
                            dayWheel.setAdapter(new NumericWheelAdapter(1, Integer.valueOf(DateUtil.getCurrentDay())));
                            maxDay = Integer.valueOf(DateUtil.getCurrentDay());
                        } else {
                            dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
                            maxDay = 28;
                        }
                    }
                }
                // Clamps the selected day when the new range is shorter. For example, switching
                // from 2024 to 2023 with 29 February selected gives maxDay 28, so index 28 becomes
                // 27, which is the 28th.
                if (dayWheel.getCurrentItem() > maxDay - 1) {
                    dayWheel.setCurrentItem(maxDay - 1);
                }
            }
        };

        /**
         * @Description：添加"月"监听
         */
        IndexListener monthListener = new IndexListener() {

            @Override
            public void onSelected(int index) {
                // The wheel index is 0-based, so index 1 gives mouth_num 2, February.
                int mouth_num = index + 1;
                selectedMonth = mouth_num;
                int maxDay = 30;
                if (limitToNow) {
                    // selectedYear starts as the year given to setTime and follows the year wheel.
                    if (selectedYear == DateUtil.getCurrentYear()) {
                        isEndYear = true;
                    } else {
                        isEndYear = false;
                    }
                    if (mouth_num == DateUtil.getCurrentMonth()) {
                        isEndMonth = true;
                    } else {
                        isEndMonth = false;
                    }
                } else {
                    isEndYear = false;
                    isEndMonth = false;
                }
                if (list_big.contains(String.valueOf(mouth_num))) {
                    if (isEndYear && isEndMonth) {
                        dayWheel.setAdapter(new NumericWheelAdapter(1, Integer.valueOf(DateUtil.getCurrentDay())));
                        maxDay = Integer.valueOf(DateUtil.getCurrentDay());
                    } else {
                        dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
                        maxDay = 31;
                    }
                } else if (list_little.contains(String.valueOf(mouth_num))) {
                    if (isEndYear && isEndMonth) {
                        dayWheel.setAdapter(new NumericWheelAdapter(1, Integer.valueOf(DateUtil.getCurrentDay())));
                        maxDay = Integer.valueOf(DateUtil.getCurrentDay());
                    } else {
                        dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
                    }
                } else {
                    // The leap test reads the year straight from the year wheel's index plus
                    // startYear.
                    if (((yearWheel.getCurrentItem() + startYear) % 4 == 0 && (yearWheel
                            .getCurrentItem() + startYear) % 100 != 0)
                            || (yearWheel.getCurrentItem() + startYear)
                            % 400 == 0) {
                        if (isEndYear && isEndMonth) {
                            dayWheel.setAdapter(new NumericWheelAdapter(1, Integer.valueOf(DateUtil.getCurrentDay())));
                            maxDay = Integer.valueOf(DateUtil.getCurrentDay());
                        } else {
                            dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
                            maxDay = 29;
                        }
                    } else {
                        if (isEndYear && isEndMonth) {
                            dayWheel.setAdapter(new NumericWheelAdapter(1, Integer.valueOf(DateUtil.getCurrentDay())));
                            maxDay = Integer.valueOf(DateUtil.getCurrentDay());
                        } else {
                            dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
                            maxDay = 28;
                        }
                    }
                }
                // Same clamp as the year listener. For example, 31 March (index 30) followed by a
                // move to April leaves maxDay at 30, so index 30 becomes 29, the 30th.
                if (dayWheel.getCurrentItem() > maxDay - 1) {
                    dayWheel.setCurrentItem(maxDay - 1);
                }
            }
        };

        // Only year and month changes reshape the day wheel. The day, hour and minute wheels get
        // no listener here.
        yearWheel.setOnItemSelectedListener(yearListener);
        monthWheel.setOnItemSelectedListener(monthListener);
        int textSize = 6;
        // pickerType must not be null, because a switch on a null enum throws
        // NullPointerException. Hidden wheels keep their items and current indexes.
        switch (pickerType) {
            case ALL:
                textSize = 18;
                break;
            case HOURS_MINS:
                textSize = 24;
                yearWheel.setVisibility(View.GONE);
                monthWheel.setVisibility(View.GONE);
                dayWheel.setVisibility(View.GONE);
                break;
            case YEAR_MONTH_DAY:
                textSize = 24;
                hourWheel.setVisibility(View.GONE);
                minuteWheel.setVisibility(View.GONE);
                break;
            case MONTH_DAY_HOUR_MIN:
                textSize = 18;
                yearWheel.setVisibility(View.GONE);
                break;
            case YEAR_MONTH:
                textSize = 24;
                dayWheel.setVisibility(View.GONE);
                hourWheel.setVisibility(View.GONE);
                minuteWheel.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        // Every wheel gets the same size, hidden ones included. An unlisted type keeps the default
        // size of 6.
        dayWheel.setTextSize(textSize);
        monthWheel.setTextSize(textSize);
        yearWheel.setTextSize(textSize);
        hourWheel.setTextSize(textSize);
        minuteWheel.setTextSize(textSize);
    }

    /**
     * Stores only the view and the type. The wheel fields stay null until setTime runs.
     */
    public TimePicker(View view, TimePickerView.DateType pickerType) {
        super();
        this.rootView = view;
        this.pickerType = pickerType;
        setRootView(view);
    }

    public void setRootView(View view) {
        this.rootView = view;
    }


    /**
     * Uses the wheels that setTime found, so calling this before setTime fails on null wheels.
     */
    public void setCyclic(boolean cyclic) {
        yearWheel.setCyclic(cyclic);
        monthWheel.setCyclic(cyclic);
        dayWheel.setCyclic(cyclic);
        hourWheel.setCyclic(cyclic);
        minuteWheel.setCyclic(cyclic);
    }

    /**
     * Changes nothing on screen by itself. It takes effect at the next setTime call or the next
     * time the year or month listener fires.
     */
    public void setLimitToNow(boolean limitToNow) {
        this.limitToNow = limitToNow;
    }
}
