/*
 * Draws an intraday price chart for one instrument, one point per trading minute, with the
 * previous close as the reference line. A request fetches the day's ticks into minutesList, and
 * market events pushed over the event bus append to or update that same list. Each change makes
 * showMinutes rebuild the whole chart. setXAxisRange must run first in that rebuild because it
 * sets tradeDate, and getMinuteIndex, buildCloseBean and justTick build their session times from
 * it. Session times come from TradingHours.getHours as comma-separated "start-end" pairs, where a
 * "次日" prefix moves a time to the next day.
 */
package com.melvetra.goldfishfinance.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.melvetra.goldfishfinance.R;
import com.melvetra.goldfishfinance.base.BaseFragment;
import com.melvetra.goldfishfinance.bean.MQBean;
import com.melvetra.goldfishfinance.bean.MinutesBean;
import com.melvetra.goldfishfinance.config.AppConfig;
import com.melvetra.goldfishfinance.database.TradingHours;
import com.melvetra.goldfishfinance.http.HttpUtil;
import com.melvetra.goldfishfinance.http.ResponseCallback;
import com.melvetra.goldfishfinance.ui.MinutesLineChart;
import com.melvetra.goldfishfinance.ui.StringMarkerView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 分时
 */

@ContentView(R.layout.fragment_minutes)
public class MinutesFragment extends BaseFragment {
    /**
     * Tag for the debug line that traces each tick while the chart is built.
     */
    private final static String TAG = MinutesFragment.class.getSimpleName();

    /**
     * Injected from the layout by xUtils, so it is null until the view exists; initChart runs only
     * from onViewCreated.
     */
    @ViewInject(R.id.lineChart)
    private MinutesLineChart lineChart;

    /**
     * Shown while a request is in flight and hidden again on both success and error.
     */
    @ViewInject(R.id.progressbar_ll)
    private LinearLayout progressLayout;

    /**
     * Kept as a field because showMinutes reads its maximum as the upper limit on the number of
     * points.
     */
    private XAxis xAxis;

    /**
     * 左侧轴
     */
    private YAxis leftAxis;
    /**
     * Right axis shows the percent change against the previous close, while the left axis shows
     * prices; setYAxisRange gives both the same range so the labels line up.
     */
    private YAxis rightAxis;

    /**
     * Read from the "code" argument in onCreate; also used to filter pushed market events and to
     * look up trading hours.
     */
    private String stockCode;

    private String quotationUrl = AppConfig.baseUrl + "/quotation/quotationAllPrices";

    /**
     * Shared by the HTTP callback and markedMqttEvent; it stays null until the first successful
     * request.
     */
    private List<MinutesBean> minutesList;

    /**
     * Built from the first tick's date by setXAxisRange; the other time methods join it with
     * session times to get absolute timestamps.
     */
    private String tradeDate = "";

    /**
     * Expects arguments from newInstance; without them getArguments() is null and this line
     * throws.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stockCode = getArguments().getString("code");
    }


    /**
     * 初始化分时图
     */
    private void initChart() {
        // Scaling is turned off, so the x axis always spans the full trading day set in
        // setXAxisRange.
        lineChart.setDrawBorders(true);
        lineChart.setNoDataText("暂无数据");//没有数据时显示的文字
        lineChart.setNoDataTextColor(Color.parseColor("#818181"));
        lineChart.setNoDataTextSize(16);//没有数据时文字的大小
        lineChart.setScaleEnabled(false);//禁止缩放
        lineChart.getDescription().setEnabled(false);
        lineChart.setBorderColor(Color.parseColor("#e1e1e1"));
        lineChart.setBorderWidth(1);
        lineChart.setMinOffset(13);

        //隐藏左下方描述标签
        lineChart.getLegend().setEnabled(false);
        xAxis = lineChart.getXAxis();
        // The true flag forces exactly five evenly spaced labels; XAxisFormatter leaves the middle
        // three blank.
        xAxis.setLabelCount(5, true);
        xAxis.setTextSize(12f);
        xAxis.enableGridDashedLine(10f, 10f, 0f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawLabels(true);
        xAxis.setTextColor(Color.parseColor("#9b9b9b"));
        xAxis.setGridColor(Color.parseColor("#e1e1e1"));
        //自定义格式
        leftAxis = lineChart.getAxisLeft();
        // Left axis labels are drawn inside the chart, and only the x axis and the right axis draw
        // grid lines.
        leftAxis.setGridColor(Color.parseColor("#e1e1e1"));
        leftAxis.setDrawGridLines(false);
        leftAxis.setLabelCount(5, true);
        leftAxis.setTextColor(Color.parseColor("#6e6e6e"));
        leftAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        // Labels each left-axis price with two optional decimals ("0.0#"), so 10.5 shows as "10.5"
        // and 10.456 as "10.46".
        leftAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Percent change from the previous close; for close 10 and value 10.5 this is 5.
                float percent = ((value - MinutesFragment.this.getArguments().getFloat("closePrice")) / MinutesFragment.this.getArguments().getFloat("closePrice")) * 100;
                // The change counts as zero when it rounds to 0.00, so tiny float differences
                // around the close stay gray.
                if ("0.00".equals(new DecimalFormat("0.00").format(Math.abs(percent)))) {
                    // setTextColor changes the colour of the whole axis, not of this one label.
                    axis.setTextColor(Color.parseColor("#6e6e6e"));
                } else {
                    if (percent > 0) {
                        axis.setTextColor(Color.parseColor("#f9576c"));
                    } else {
                        axis.setTextColor(Color.parseColor("#4ed870"));
                    }
                }
                return "" + new DecimalFormat("0.0#").format(value);
            }

            @Override
            public int getDecimalDigits() {
                return 0;
            }
        });

        rightAxis = lineChart.getAxisRight();
        rightAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        rightAxis.enableGridDashedLine(10f, 10f, 0f);
        rightAxis.setTextColor(Color.parseColor("#6e6e6e"));
        rightAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Same percent computation as on the left axis; only the returned text differs.
                float percent = ((value - MinutesFragment.this.getArguments().getFloat("closePrice")) / MinutesFragment.this.getArguments().getFloat("closePrice")) * 100;
                if ("0.00".equals(new DecimalFormat("0.00").format(Math.abs(percent)))) {
                    axis.setTextColor(Color.parseColor("#6e6e6e"));
                    // Uses the absolute value so a value just below the close prints "0.0%" and
                    // not a negative zero.
                    return new DecimalFormat("0.0#").format(Math.abs(percent)) + "%";
                } else {
                    if (percent > 0) {
                        axis.setTextColor(Color.parseColor("#f9576c"));
                    } else {
                        axis.setTextColor(Color.parseColor("#4ed870"));
                    }
                    // Example: close 10, value 9.8 gives -0.02, which prints as "-2.0%".
                    float res = ((value - MinutesFragment.this.getArguments().getFloat("closePrice")) / MinutesFragment.this.getArguments().getFloat("closePrice"));
                    return new DecimalFormat("0.0#").format(res * 100) + "%";
                }

            }

            @Override
            public int getDecimalDigits() {
                return 0;
            }
        });
        rightAxis.setDrawGridLines(false);
        rightAxis.setLabelCount(5, true);
    }

    /**
     * Labels only the two ends of the x axis, with the first session's start time and the last
     * session's end time, both with "次日" removed. Every other position gets an empty string. The
     * hours string is split on "-", so with "09:30-11:30,13:00-15:00" the first piece is "09:30"
     * and the last is "15:00".
     */
    private class XAxisFormatter implements IAxisValueFormatter {
        @Override
        public int getDecimalDigits() {
            return 0;
        }

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            String txt = "";
            // A null hours string leaves every x label empty.
            String hours = TradingHours.getHours(stockCode);
            if (hours != null) {
                String[] spaces = hours.split("-");
                // The exact comparison works because setXAxisRange sets the ends to 0 and to a
                // whole minute count.
                if (value == axis.getAxisMinimum()) {//盘中最小值
                    txt = spaces[0].replace("次日", "");
                } else if (value == axis.getAxisMaximum()) {//盘中最大值
                    txt = spaces[spaces.length - 1].replace("次日", "");
                }
            }
            return txt;
        }
    }

    /**
     * Packs the code and prices into the argument bundle; the rest of the fragment reads them back
     * by these keys.
     */
    public static MinutesFragment newInstance(String code, float closePrice, float onpenPrice) {
        Bundle bundle = new Bundle();
        bundle.putString("code", code);
        bundle.putFloat("closePrice", closePrice);
        bundle.putFloat("onpenPrice", onpenPrice);
        MinutesFragment fragment = new MinutesFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Rebuilds the chart from the full tick list. Every minute index from the first session's
     * start up to the last tick gets a point, so gaps are filled with the previous price. The y
     * range is then fitted around the previous close. On an empty list it only sets the no-data
     * text and leaves any chart already shown.
     */
    private void showMinutes(List<MinutesBean> data) {
        if (data.size() == 0) {
            lineChart.setNoDataText("暂无数据");
            return;
        }
        // Markers get the raw tick list and the close, not the filled point list built below.
        setMarkers(data, getArguments().getFloat("closePrice"));
        // Must come before getMinuteIndex is called, since it sets tradeDate and the axis maximum
        // the loop checks.
        setXAxisRange(data.get(0));

        // Clears the previous reference line, since this method runs again for every update.
        rightAxis.removeAllLimitLines();


        //昨日收盘价
        LimitLine ll1 = new LimitLine(getArguments().getFloat("closePrice"));
        ll1.setLineColor(Color.parseColor("#cddce3"));
        ll1.enableDashedLine(10f, 10f, 0f);
        ll1.setLineWidth(1f);
        rightAxis.addLimitLine(ll1);


        // points and yVals grow in step: every entry added to points also adds its price to yVals,
        // which sets the y range.
        List<Entry> points = new ArrayList<>();
        List<Float> yVals = new ArrayList<>();

        for (int i = 0; i < data.size(); i++) {
            MinutesBean bean = data.get(i);
            try {
                // The minute's position on the x axis, counted over the trading sessions.
                final int index = getMinuteIndex(bean);
                // If the first tick is not at the session start, a point at index 0 with the
                // previous close is added first, so the line starts from the close.
                if (i == 0 && index != i) {
                    MinutesBean emptyBean = nextMinuteBean(null);
                    Entry p = new Entry(getMinuteIndex(emptyBean), Float.parseFloat(emptyBean.getBidPrice1()));
                    yVals.add(Float.parseFloat(emptyBean.getBidPrice1()));
                    p.setData(emptyBean);
                    // Once points grows past xAxis.getAxisMaximum() the method returns before setData, so the
                    // chart keeps whatever it showed before.
                    if (points.size() > xAxis.getAxisMaximum()) {
                        return;
                    }
                    points.add(p);
                }

                // Number of filler minutes needed before this tick. Example: a close point at 0
                // and a first tick at index 5 give 4 fillers for minutes 1 to 4, each copying the
                // last price.
                int spaceNum = Math.abs(points.size() - index);
                if (spaceNum != 0) {
                    for (int j = 0; j < spaceNum; j++) {
                        MinutesBean emptyBean;
                        // Each filler is one minute after the last point and carries its price;
                        // the first one falls back to the close point when points is still empty.
                        if (points.size() != 0)
                            emptyBean = nextMinuteBean((MinutesBean) points.get(points.size() - 1).getData());
                        else
                            emptyBean = nextMinuteBean(null);
                        Entry p = new Entry(getMinuteIndex(emptyBean), Float.parseFloat(emptyBean.getBidPrice1()));
                        yVals.add(Float.parseFloat(emptyBean.getBidPrice1()));
                        p.setData(emptyBean);

                        if (points.size() > xAxis.getAxisMaximum()) {
                            return;
                        }
                        points.add(p);
                    }
                }
                Log.d(TAG, i + "------" + index + "--------" + bean.getTransactionTime() + "------" + spaceNum);
                if (points.size() > xAxis.getAxisMaximum()) {
                    return;
                }
                // The real tick goes at its computed index, after the fillers, so the x values of
                // points keep rising.
                Entry p = new Entry(index, Float.parseFloat(bean.getBidPrice1()));
                yVals.add(Float.parseFloat(bean.getBidPrice1()));
                p.setData(bean);
                points.add(p);
            } catch (Exception e) {
                // Any parse or lookup failure stops the rebuild here and leaves the chart as it
                // was.
                Log.e("xxxx", "" + e.getMessage());
                return;
            }
        }
        // yVals holds at least one price here, since the loop either added a point or returned.
        setYAxisRange(yVals);
        // The formatter is set on every rebuild and looks up the trading hours for each label it
        // formats.
        xAxis.setValueFormatter(new XAxisFormatter());

        LineDataSet set = new LineDataSet(points, "");
        set.setDrawValues(false);//是否绘制数值
        set.setDrawCircles(false);
        set.setColor(Color.parseColor("#9bb9e8"));
        // The fill reaches down to the left axis minimum (see getFillLinePosition), which
        // setYAxisRange sets to close minus halfRange.
        set.setDrawFilled(true);
        set.setHighlightEnabled(true);//设置高亮线（Y值）
        set.setHighLightColor(Color.parseColor("#b2b4c3"));
        set.setFillColor(Color.parseColor("#EAF3FF"));

        //填充区域到左轴最小值
        set.setFillFormatter(new IFillFormatter() {
            // Reads the axis at draw time, so it follows later range changes.
            @Override
            public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                return lineChart.getAxisLeft().getAxisMinimum();
            }
        });
        // Tied to the left axis; both axes share a range, so the right percent labels still match.
        set.setAxisDependency(YAxis.AxisDependency.LEFT);

        List<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(set);
        LineData data1 = new LineData(dataSets);
        // Replaces the previous data set completely.
        lineChart.setData(data1);
        lineChart.notifyDataSetChanged();
        lineChart.invalidate();
    }

    /**
     * Three marker views inflated from the same layout, passed with the ticks and the close to the
     * custom chart.
     */
    private void setMarkers(List<MinutesBean> data, float closePrice) {
        lineChart.setMarkers(new StringMarkerView(getActivity(), R.layout.layout_marker), new StringMarkerView(getActivity(), R.layout.layout_marker), new StringMarkerView(getActivity(), R.layout.layout_marker), data, closePrice);
    }

    /**
     * 设置X轴范围
     *
     * @param bean
     */
    private void setXAxisRange(MinutesBean bean) {
        // The split runs before the try, so this code needs getHours to return a non-null string.
        String timeRange = TradingHours.getHours(stockCode);
        String[] spaces = timeRange.split(",");
        try {
            Calendar calendar = Calendar.getInstance();
            // The first tick's date becomes the trade date for every session time.
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(bean.getTransactionTime()));
            // Month and day are not zero-padded here; later parsing with "yyyy-MM-dd HH:mm" still
            // reads single digits.
            tradeDate = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
            // Starts at one less than the session count, because each session after the first
            // takes one extra index in getMinuteIndex.
            int total = spaces.length - 1;
            for (int i = 0; i < spaces.length; i++) {
                long s, e;
                String[] times = spaces[i].split("-");
                Calendar calendar1 = Calendar.getInstance();
                // A "次日" time is parsed on the trade date and then moved forward one day, so
                // overnight sessions get a positive length.
                if (times[0].indexOf("次日") > -1) {
                    calendar.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(tradeDate + " " + times[0].replace("次日", "")));
                    calendar.add(Calendar.DATE, 1);
                    s = calendar.getTimeInMillis();
                } else {
                    calendar.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(tradeDate + " " + times[0]));
                    s = calendar.getTimeInMillis();
                }

                if (times[1].indexOf("次日") > -1) {
                    calendar.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(tradeDate + " " + times[1].replace("次日", "")));
                    calendar.add(Calendar.DATE, 1);
                    e = calendar.getTimeInMillis();
                } else {
                    calendar.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(tradeDate + " " + times[1]));
                    e = calendar.getTimeInMillis();
                }

                // Adds the session length in whole minutes. Example: "09:30-11:30,13:00-15:00"
                // gives 1 + 120 + 120 = 241, the index getMinuteIndex gives to 15:00.
                total = (int) (total + ((e - s) / (1 * 60 * 1000)));
            }
            // Set only after every session parsed; on a parse error the axis keeps its old range.
            xAxis.setAxisMinimum(0f);
            xAxis.setAxisMaximum((float) total);
        } catch (Exception e) {

        }
    }

    /**
     * Fetches fresh data each time the fragment is shown again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden == false)
            requestMinutes(stockCode);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The chart must be set up before the request, whose callback draws into it.
        initChart();
        requestMinutes(stockCode);
        // Forwards a selection to the custom chart's highlightEntry.
        lineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                lineChart.highlightEntry(e, h);
            }

            @Override
            public void onNothingSelected() {
            }
        });
    }

    private void requestMinutes(String code) {
        showProgress(true);

        Map<String, Object> params = new HashMap<>();
        params.put("quotation", code);
        // Passed as a string, as the map holds values of type Object.
        params.put("withoutTimeInterval", "true");
        HttpUtil.get2(quotationUrl, params, new ResponseCallback<String>() {
            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                super.onError(throwable, isOnCallback);
                showProgress(false);
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // mJsonStr comes from the ResponseCallback base class and is filled by
                // super.onSuccess.
                if (mJsonStr != null) {
                    minutesList = MinutesBean.getList(mJsonStr);
                    showMinutes(minutesList);
                }
                showProgress(false);
            }
        });
    }

    /**
     * 设置y轴范围
     */
    private void setYAxisRange(List<Float> data) {
        // Centers the y range on the previous close so its reference line sits in the middle.
        float closePrice = getArguments().getFloat("closePrice");
        // Both return the first element when all values are equal, so min == max in that case even
        // though they are boxed Floats.
        Float min = Collections.min(data);
        Float max = Collections.max(data);
        float value;
        // The larger distance from the close sets the half range, so every price fits.
        if (Math.abs(closePrice - max) > Math.abs(closePrice - min)) {
            value = Math.abs(closePrice - max);
        } else if(min == max){
            value = 10f;
        }else{
            value = Math.abs(closePrice - min);
        }

        // Adds 50% headroom. Example: close 10 and prices 9.8 to 10.4 give value 0.4 and halfRange
        // 0.6, so both axes span 9.4 to 10.6.
        float halfRange = (float) (value + value * 0.5);
        rightAxis.setAxisMaximum(closePrice + halfRange);
        rightAxis.setAxisMinimum(closePrice - halfRange);
        leftAxis.setAxisMaximum(closePrice + halfRange);
        leftAxis.setAxisMinimum(closePrice - halfRange);
    }

    /**
     * 获取这个时间处在图表上横坐标的索引位置
     *
     * @param bean
     * @return
     */
    private int getMinuteIndex(MinutesBean bean) {
        // Walks the sessions in order and adds up minutes until it reaches the session holding the
        // tick.
        int index = 0;
        try {
            Calendar calendar = Calendar.getInstance();
            // The pattern has no seconds; parse stops after the minutes and drops the seconds of a
            // "yyyy-MM-dd HH:mm:ss" value.
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(bean.getTransactionTime()));
            String timeRange = TradingHours.getHours(stockCode);
            String[] spaces = timeRange.split(",");
            // Session times are built on tradeDate, so the result is only right after
            // setXAxisRange has run for the current data.
            for (int i = 0; i < spaces.length; i++) {
                long s, e;
                String[] times = spaces[i].split("-");
                Calendar calendar1 = Calendar.getInstance();
                if (times[0].indexOf("次日") > -1) {
                    calendar1.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(tradeDate + " " + times[0].replace("次日", "")));
                    calendar1.add(Calendar.DATE, 1);
                    s = calendar1.getTimeInMillis();
                } else {
                    calendar1.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(tradeDate + " " + times[0]));
                    s = calendar1.getTimeInMillis();
                }

                if (times[1].indexOf("次日") > -1) {
                    calendar1.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(tradeDate + " " + times[1].replace("次日", "")));
                    calendar1.add(Calendar.DATE, 1);
                    e = calendar1.getTimeInMillis();
                } else {
                    calendar1.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(tradeDate + " " + times[1]));
                    e = calendar1.getTimeInMillis();
                }
                //非首个时段时，index加一
                if (i != 0) {
                    // Gives each later session's start its own index one past the previous
                    // session's end. Example: with 09:30-11:30 and 13:00-15:00, 11:30 is 120 and
                    // 13:00 is 121.
                    index = index + 1;
                }
                //恰好是时段起点
                if ((calendar.getTimeInMillis() - s) == 0) {
                    // Exactly at a session start; 09:30 maps to 0.
                    return index;
                }
                //在该时段内
                if (calendar.getTimeInMillis() > s && calendar.getTimeInMillis() <= e) {
                    // Inside a session the start is excluded and the end included. Example: 13:05
                    // is 121 + 5 = 126.
                    return index + (int) ((calendar.getTimeInMillis() - s) / (1 * 60 * 1000));
                }
                // Not in this session, so its full length is added and the search moves on.
                index = index + (int) ((e - s) / (1 * 60 * 1000));
            }
        } catch (Exception e) {
            // Any parse error maps the tick to index 0.
            return 0;
        }
        // A time outside every session ends up here with the index of the last session's end, 241
        // in the example.
        return index;
    }

    /**
     * Makes the starting point of an empty chart: the first session's start time on tradeDate,
     * priced at the previous close. Returns null if parsing fails.
     */
    private MinutesBean buildCloseBean() {
        MinutesBean closeBean = null;
        String timeRange = TradingHours.getHours(stockCode);
        String[] spaces = timeRange.split(",");
        try {
            Calendar calendar = Calendar.getInstance();
            for (int i = 0; i < spaces.length; i++) {
                String[] times = spaces[i].split("-");
                // Only the first session is read; the loop breaks after it.
                if (i == 0) {
                    if (times[0].indexOf("次日") > -1) {
                        calendar.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(tradeDate + " " + times[0].replace("次日", "")));
                        calendar.add(Calendar.DATE, 1);
                        closeBean = new MinutesBean(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(calendar.getTimeInMillis()), getArguments().getFloat("closePrice") + "");
                    } else {
                        calendar.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(tradeDate + " " + times[0]));
                        closeBean = new MinutesBean(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(calendar.getTimeInMillis()), getArguments().getFloat("closePrice") + "");
                    }
                    break;
                }
            }
        } catch (Exception e1) {

        }
        return closeBean;
    }

    /**
     * 自动剔除非交易时间
     *
     * @param curTime
     * @return
     */
    private long justTick(long curTime) {
        // Moves a timestamp into trading time. A time inside a session, ends included, comes back
        // unchanged, a time in a gap between sessions moves to the next session's start, and any
        // other time gives 0.
        long result = 0;
        String timeRange = TradingHours.getHours(stockCode);
        String[] spaces = timeRange.split(",");
        try {
            Calendar calendar = Calendar.getInstance();
            for (int i = 0; i < spaces.length; i++) {
                long s, e;
                String[] times = spaces[i].split("-");
                if (times[0].indexOf("次日") > -1) {
                    calendar.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(tradeDate + " " + times[0].replace("次日", "")));
                    calendar.add(Calendar.DATE, 1);
                    s = calendar.getTimeInMillis();
                } else {
                    calendar.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(tradeDate + " " + times[0]));
                    s = calendar.getTimeInMillis();
                }

                if (times[1].indexOf("次日") > -1) {
                    calendar.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(tradeDate + " " + times[1].replace("次日", "")));
                    calendar.add(Calendar.DATE, 1);
                    e = calendar.getTimeInMillis();
                } else {
                    calendar.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(tradeDate + " " + times[1]));
                    e = calendar.getTimeInMillis();
                }
                // Ends included, so 11:30 in "09:30-11:30" is kept as it is.
                if (curTime >= s && curTime <= e) {
                    result = curTime;
                    return result;
                }
            }

            //处于两个交易时段之间时，跳到下一时段的起点
            for (String gap : timeRange.split("-")) {
                // Splitting the whole string on "-" gives pieces such as "11:30,13:00". Each piece
                // with a comma holds a session end and the next start, which is exactly one gap.
                if (gap.indexOf(",") > -1) {
                    long s, e;
                    // times[0] is the earlier session's end and times[1] the next start, so e here
                    // is the next start.
                    String[] times = gap.split(",");
                    if (times[0].indexOf("次日") > -1) {
                        calendar.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(tradeDate + " " + times[0].replace("次日", "")));
                        calendar.add(Calendar.DATE, 1);
                        s = calendar.getTimeInMillis();
                    } else {
                        calendar.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(tradeDate + " " + times[0]));
                        s = calendar.getTimeInMillis();
                    }

                    if (times[1].indexOf("次日") > -1) {
                        calendar.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(tradeDate + " " + times[1].replace("次日", "")));
                        calendar.add(Calendar.DATE, 1);
                        e = calendar.getTimeInMillis();
                    } else {
                        calendar.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(tradeDate + " " + times[1]));
                        e = calendar.getTimeInMillis();
                    }

                    if (curTime > s && curTime < e) {
                        // Example: 11:31 lies between 11:30 and 13:00 and becomes 13:00.
                        result = e;
                        return result;
                    }
                }
            }
        } catch (Exception e) {

        }
        // Reached for times before the first session, after the last, or on a parse error.
        return result;
    }


    /**
     * 获取下一分钟的MinutesBean
     *
     * @param old
     * @return
     */
    private MinutesBean nextMinuteBean(MinutesBean old) {
        // Makes the bean for the minute after old with the same price, which showMinutes uses as
        // filler.
        MinutesBean nextBean = null;
        try {
            // A null old means the chart has no points yet, so the series starts from the close
            // bean.
            if (old == null) {//空图表，取开盘时间和昨日收盘价
                return buildCloseBean();
            }
            Calendar calendar = Calendar.getInstance();
            // Seconds are dropped before the minute is added, so 11:29:40 becomes 11:30.
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(old.getTransactionTime()));
            calendar.add(Calendar.MINUTE, 1);
            // justTick moves the time out of a gap. Example: after 11:30 comes 13:00, not 11:31.
            nextBean = new MinutesBean(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(justTick(calendar.getTimeInMillis())), old.getBidPrice1());
        } catch (Exception e) {

        }

        return nextBean;
    }

    public void showProgress(boolean isShow) {
        if (isShow) {
            progressLayout.setVisibility(View.VISIBLE);
        } else {
            progressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on the main thread because of ThreadMode.MAIN, so it can touch the chart and the shared
     * minutesList directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void markedMqttEvent(MQBean mQBean) {
        // Only market messages are handled; their content is a flat JSON object read into a string
        // map.
        if (mQBean.isMarket()) {
            String content = mQBean.getContent();
            Map<String, String> jsonMap = new com.google.gson.Gson().fromJson(content, new com.google.gson.reflect.TypeToken<Map<String, String>>() {
            }.getType());
            String code = jsonMap.get("code").toString();
            // Ignores events for other instruments.
            if (stockCode.equals(code)) {
                String time = jsonMap.get("transactionTime").toString();
                // The time must include a date, since it is parsed with "yyyy-MM-dd HH:mm" and
                // that date is compared with the stored ticks.
                if (time.indexOf("-") > -1) {
                    try {
                        MinutesBean bean = new MinutesBean(time, jsonMap.get("price").toString());
                        // An empty list simply takes the first tick.
                        if (minutesList != null & minutesList.size() == 0) {
                            minutesList.add(bean);
                            // The list is updated either way; the chart is only redrawn when isHidden()
                            // is false.
                            if (!isHidden()) {
                                showMinutes(minutesList);
                            }
                        } else if (minutesList.size() > 0) {
                            // Both times are compared at minute precision, so ticks within the
                            // same minute count as equal.
                            Date nowDate = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time);
                            Date lastDate = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(minutesList.get(minutesList.size() - 1).getTransactionTime());
                            // A later minute adds a new tick, and the chart fills any skipped
                            // minutes with the previous price.
                            if (nowDate.after(lastDate)) {
                                minutesList.add(bean);
                                if (!isHidden()) {
                                    showMinutes(minutesList);
                                }
                            } else if (nowDate.compareTo(lastDate) == 0) {
                                // A tick in the same minute overwrites the last stored price; a
                                // tick older than the last one changes nothing.
                                minutesList.get(minutesList.size() - 1).setBidPrice1(bean.getBidPrice1());
                                if (!isHidden()) {
                                    showMinutes(minutesList);
                                }
                            }
                        }
                    } catch (Exception e) {

                    }
                }
            }
        }
    }
}
