/*
 * Draws a candlestick chart with four moving-average lines for one code and data type, plus one of
 * three indicator subcharts (RSI, KDJ, MACD) picked by tabs. onCreate reads the code and type
 * stored by newInstance, and onViewCreated configures the chart, builds the tabs (which loads the
 * first indicator) and then requests the bars over HTTP. A successful response is parsed into
 * kLineBeans, and the first visibleCount of them are drawn. EventBus events carrying a KLineBean
 * with a nonzero scale signal change visibleCount within 30..200 and redraw, while Highlight
 * events mirror a selection made in an indicator chart. count, visibleCount and isScaling are
 * static, so every instance shares them.
 */
package com.melvetra.goldfishfinance.fragment;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.melvetra.goldfishfinance.R;
import com.melvetra.goldfishfinance.base.BaseFragment;
import com.melvetra.goldfishfinance.bean.KLineBean;
import com.melvetra.goldfishfinance.config.AppConfig;
import com.melvetra.goldfishfinance.http.HttpUtil;
import com.melvetra.goldfishfinance.http.ResponseCallback;
import com.melvetra.goldfishfinance.ui.ChartMarkerView;
import com.melvetra.goldfishfinance.ui.DecimalValueFormatter;
import com.melvetra.goldfishfinance.ui.KDJChartLine;
import com.melvetra.goldfishfinance.ui.MACDChartLine;
import com.melvetra.goldfishfinance.ui.MCombinedChart;
import com.melvetra.goldfishfinance.ui.RSIChartLine;
import com.melvetra.goldfishfinance.ui.ValueMarkerView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * K线图
 */
@ContentView(R.layout.fragment_kline)
public class KLineFragment extends BaseFragment {

    /**
     * Tab order matters: indexes 0, 1 and 2 match the switch cases in showIndicator,
     * highlightIndicator and updateIndicatorCount.
     */
    String[] tabTitles = {"RSI", "KDJ", "MACD"};

    private static final String TAG = KLineFragment.class.getSimpleName();
    public static String echartDataUrl  = AppConfig.BASE_URL + "/quotation/echartData";
    /**
     * Number of bars requested per fetch, sent as a string such as "100". reload sets it to 60,
     * and because it is static that changes it for every instance.
     */
    public static int count = 100;
    /**
     * Number of beans drawn from the front of kLineBeans. loadData resets it to 60, and scaleChart
     * keeps it within 30..200.
     */
    public static int visibleCount = 60;  //默认显示K线条数
    String stockCode;
    String dataType;
    /**
     * drawChart walks its list from the end, so the last bean drawn lands at x=0 and list order is
     * reversed along the axis.
     */
    List<KLineBean> kLineBeans;

    @ViewInject(R.id.combinedChart)
    private MCombinedChart combinedChart;
    @ViewInject(R.id.tabLayout)
    TabLayout tabLayout;
    @ViewInject(R.id.tv1)
    private TextView ma5Text;
    @ViewInject(R.id.tv2)
    private TextView ma10Text;
    @ViewInject(R.id.tv3)
    private TextView ma20Text;
    @ViewInject(R.id.tv4)
    private TextView ma30Text;
    @ViewInject(R.id.progressbar_ll)
    LinearLayout progressLayout;

    /**
     * The three axes are captured in setupChart and reused by drawChart, so setupChart must run
     * before any data is drawn.
     */
    XAxis xAxis;
    YAxis leftAxis;
    YAxis rightAxis;

    /**
     * Set by scaleChart before a zoom redraw and cleared only by showProgress(false). While it is
     * true, loadData skips showing the progress overlay.
     */
    public static boolean isScaling = false;

    @ViewInject(R.id.rsi_line)
    RSIChartLine rsiLine;
    @ViewInject(R.id.kdj_line)
    KDJChartLine kdjLine;
    @ViewInject(R.id.macd_line)
    MACDChartLine macdLine;

    private void setupTabs() {
        for (String tabTitle : tabTitles) {
            tabLayout.addTab(tabLayout.newTab().setText(tabTitle));
        }
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showIndicator(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // The first tab added to an empty TabLayout is already selected, so select() may only
        // reach onTabReselected, which does nothing. The direct showIndicator call below makes
        // sure the first indicator loads.
        final TabLayout.Tab tabAt = tabLayout.getTabAt(0);
        if (tabAt != null) {
            tabAt.select();
        }
        showIndicator(tabLayout.getSelectedTabPosition());
    }

    private void loadData() {
        if(!isScaling){
            showProgress(true);
        }
        // Any zoom level set through scaleChart is discarded on every fetch, including those
        // started by reload.
        visibleCount = 60;
        Map map = new HashMap();
        map.put("bCode", stockCode);
        map.put("dType", dataType);
        // The string concatenation turns the static int into the request value, for example 100
        // becomes "100".
        map.put("count", count + "");
        map.put("quota", "MA");
        map.put("isNotContainHistory", "false");
        HttpUtil.get2(echartDataUrl, map, new ResponseCallback<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                showProgress(false);
                // An empty list makes drawChart show the no-data text and clear the chart, and
                // touch stays disabled.
                drawChart(new ArrayList<KLineBean>());
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // mJsonStr comes from ResponseCallback. If it is null, nothing is parsed or drawn
                // and the progress overlay stays visible.
                if (mJsonStr != null) {
                    kLineBeans = KLineBean.getKLine(mJsonStr);
                    // kLineBeans must be assigned before this call, because showCount reads its
                    // size.
                    showCount(visibleCount);
                    showProgress(false);
                }
            }
        });
    }

    /**
     * 图表基本设置
     */
    private void setupChart() {
        // Touch stays off until drawChart finishes with non-empty data. Drag deceleration is
        // switched on and then off again at the end of this method, so it ends up off.
        combinedChart.setDrawBorders(true); //显示边框
        combinedChart.setBorderWidth(1); //设置边框宽度
        combinedChart.setBorderColor(Color.parseColor("#e1e1e1")); //设置边框颜色
        combinedChart.setDragEnabled(true); //可拖动
        combinedChart.setNoDataTextColor(Color.parseColor("#818181"));//无数据时的文字颜色
        combinedChart.setNoDataTextSize(16);
        combinedChart.getDescription().setEnabled(false);
        // Built-in pinch scaling is off, and the visible range changes only by redrawing more or
        // fewer beans in scaleChart.
        combinedChart.setScaleEnabled(false);
        //数据加载完成前不可触控
        combinedChart.setTouchEnabled(false);

        combinedChart.getLegend().setEnabled(false);

        xAxis = combinedChart.getXAxis();
        xAxis.setLabelCount(5,true);
        xAxis.enableGridDashedLine(10f, 10f, 0f);
        //x轴显示在底部
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawLabels(true);
        xAxis.setTextColor(Color.parseColor("#9b9b9b"));
        xAxis.setGridColor(Color.parseColor("#e1e1e1"));

        leftAxis = combinedChart.getAxisLeft();

        leftAxis.setGridColor(Color.parseColor("#e1e1e1"));

        leftAxis.setDrawGridLines(false);

        leftAxis.setLabelCount(5, true);
        leftAxis.setTextColor(Color.parseColor("#6e6e6e"));
        //标签显示在图形内
        leftAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        leftAxis.enableGridDashedLine(10f, 10f, 0f);

        leftAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public int getDecimalDigits() {
                return 0;
            }

            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // "0.0#" keeps one or two decimals, for example 12 gives "12.0" and 3.456 gives
                // "3.46".
                return "" + new DecimalFormat("0.0#").format(value);
            }
        });

        rightAxis = combinedChart.getAxisRight();
        rightAxis.setEnabled(false);

        //设置触碰之后好实现惯性
        combinedChart.setDragDecelerationEnabled(true);
        //惯性数值
        combinedChart.setDragDecelerationFrictionCoef(0.2f);

        combinedChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // Only candle entries carry a bean (see drawChart), and the MA lines have
                // highlighting disabled, so a selection always comes from the candle set.
                KLineBean kLineBean = (KLineBean) e.getData();
                //更新均线显示
                updateMaLabels(kLineBean);
                // A copy is made because highlightIndicator calls setDataIndex(0) on it, which
                // would otherwise alter the main chart's own highlight.
                final Highlight highlight = new Highlight(h.getX(), h.getDataSetIndex(), h.getStackIndex());
                highlightIndicator(highlight);
            }

            @Override
            public void onNothingSelected() {
                //更新均线显示
                updateMaLabels(null);
                highlightIndicator(null);
            }
        });
        //用户选中图表值的回调
        combinedChart.setOnHighlightValueChanged(new MCombinedChart.HighlightListener() {
            @Override
            public void onHighlight(KLineBean kLineBean) {
                updateMaLabels(kLineBean);
            }
        });
        //关闭拖动惯性
        combinedChart.setDragDecelerationEnabled(false);
    }

    /**
     * Only the indicator on the visible tab receives the new count after a zoom.
     */
    private void updateIndicatorCount() {
        switch (tabLayout.getSelectedTabPosition()) {
            case 0:
                rsiLine.setVisibleCount(visibleCount);
                break;
            case 1:
                kdjLine.setChartWithCount(visibleCount);
                break;
            case 2:
                macdLine.setChartWithCount(visibleCount);
                break;
            default:
                break;
        }
    }

    /**
     * 创建均线
     */
    private ILineDataSet createMaLine(int num, List<Entry> entries) {
        // The period picks the color, and any value other than 5, 10 or 20 (here 30) falls to the
        // last branch. Highlighting is off so selecting a point never returns an MA entry without
        // a bean.
        LineDataSet dataSet = new LineDataSet(entries, "MA" + num);
        dataSet.setHighlightEnabled(false);
        dataSet.setDrawValues(false);
        if (num == 5) {
            dataSet.setColor(Color.parseColor("#000cff"));
        } else if(num == 10){
            dataSet.setColor(Color.parseColor("#ff8000"));
        }else if(num == 20){
            dataSet.setColor(Color.parseColor("#28d8bd"));
        }else{
            dataSet.setColor(Color.parseColor("#b000ff"));
        }
        dataSet.setLineWidth(1f);
        dataSet.setDrawCircles(false);
        //设置生效的坐标轴左
        dataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        return dataSet;
    }

    /**
     * The "code" and "type" keys must match the ones read back in onCreate.
     */
    public static KLineFragment newInstance(String code,String type) {
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putString("code", code);
        KLineFragment kLineFragment = new KLineFragment();
        kLineFragment.setArguments(args);
        return kLineFragment;
    }

    /**
     * Passing null clears the highlight on the visible indicator. A non-null highlight is
     * redirected to data index 0 of that indicator's chart.
     */
    private void highlightIndicator(Highlight highlight) {
        switch (tabLayout.getSelectedTabPosition()) {
            case 0:
                if (highlight != null) {
                    highlight.setDataIndex(0);
                }
                rsiLine.setHighlightVal(highlight);
                break;
            case 1:
                if (highlight != null) {
                    highlight.setDataIndex(0);
                }
                kdjLine.setHighlightVal(highlight);
                break;
            case 2:
                if (highlight != null) {
                    highlight.setDataIndex(0);
                }
                macdLine.setHighlightVal(highlight);
                break;
            default:
                break;
        }
    }

    private void drawChart(List<KLineBean> dataList) {
        // On an empty list nothing else runs, so markers, axis bounds and touch keep their earlier
        // state.
        if(dataList.size()==0){
            combinedChart.setNoDataText("暂无数据");
            combinedChart.clear();
        }else{
            setMarkers(dataList);
        final List<String> labelList = new ArrayList<>();
        List<Entry> ma5Entries = new ArrayList<>();
        List<Entry> ma10Entries = new ArrayList<>();
        List<Entry> ma20Entries = new ArrayList<>();
        List<Entry> ma30Entries = new ArrayList<>();
        List<BarEntry> volumeData = new ArrayList<>();
        List<CandleEntry> candleEntries = new ArrayList<>();
        int index = 0; //x轴的文字下标
        // Example: beans [A, B, C] give C at x=0, B at x=1 and A at x=2, with labels in that same
        // order.
        for (int i = dataList.size() - 1; i >= 0; i--) {
            final KLineBean kLineBean = dataList.get(i);
            labelList.add(kLineBean.getDataTime());
            //均线
            ma5Entries.add(new Entry(index, kLineBean.getMA5()));
            ma10Entries.add(new Entry(index, kLineBean.getMA10()));
            ma20Entries.add(new Entry(index, kLineBean.getMA20()));
            ma30Entries.add(new Entry(index, kLineBean.getMA30()));
            //柱状图成交量数据
            volumeData.add(new BarEntry(index, kLineBean.getVolume()));
            //蜡烛图K线数据设置
            CandleEntry tempEntry = new CandleEntry(index, kLineBean.getHighPrice(), kLineBean.getLowPrice(), kLineBean.getOpenPrice(), kLineBean.getClosePrice());
            tempEntry.setData(kLineBean);
            candleEntries.add(tempEntry);
            index++;
        }

        xAxis.setAxisMinimum(-1f);
        // The axis runs from -1 to visibleCount+1, so 60 gives -1..61 and leaves one slot of
        // padding on each side. If fewer beans than visibleCount arrive, the right side stays
        // empty.
        xAxis.setAxisMaximum(visibleCount + 1f);
        rightAxis.setDrawLabels(true);
        rightAxis.setValueFormatter(new DecimalValueFormatter());

        // This formatter labels only the two axis ends, taking the first and last times of the
        // drawn range.
        xAxis.setValueFormatter(new DateAxisFormatter(labelList));
        //************************************K线设置**********************************
        CandleDataSet klineDataSet = new CandleDataSet(candleEntries, "Acme KLine");
        klineDataSet.setDrawHorizontalHighlightIndicator(true);
        klineDataSet.setHighlightEnabled(true);
        klineDataSet.setDrawValues(true);
        klineDataSet.setValueFormatter(new IValueFormatter() {
                @Override
                public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                    return "" + new DecimalFormat("0.0#").format(value);
                }
            });
        klineDataSet.setValueTextColor(Color.parseColor("#ff8e02"));
        klineDataSet.setValueTextSize(9f);
        klineDataSet.setHighLightColor(Color.parseColor("#b0b3c4"));
        klineDataSet.setValueTextSize(10f);
        klineDataSet.setShadowColorSameAsCandle(true);
        // Falling candles are drawn green and rising ones red, both filled.
        klineDataSet.setDecreasingColor(Color.parseColor("#00a400"));
        klineDataSet.setDecreasingPaintStyle(Paint.Style.FILL);
        klineDataSet.setIncreasingColor(Color.parseColor("#ff0000"));
        klineDataSet.setIncreasingPaintStyle(Paint.Style.FILL);
        klineDataSet.setShadowWidth(1.0f);
        klineDataSet.setShadowWidth(1f);
        //设置生效的坐标轴
        klineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        CandleData candleData = new CandleData(klineDataSet);
        candleData.setDrawValues(true);

        //**********************************均线设置**********************************
        List<ILineDataSet> lineEntries = new ArrayList<>();

        lineEntries.add(createMaLine(5, ma5Entries));
        lineEntries.add(createMaLine(10, ma10Entries));
        lineEntries.add(createMaLine(20, ma20Entries));
        lineEntries.add(createMaLine(30, ma30Entries));

        LineData lineData = new LineData(lineEntries);
        CombinedData cData = new CombinedData();
        cData.setDrawValues(true);
        cData.setData(candleData);
        cData.setData(lineData);
        // After the data is set, it is notified, the chart is redrawn, and only then is touch
        // enabled.
        combinedChart.setData(cData);
        ((CombinedData) combinedChart.getData()).notifyDataChanged();
        combinedChart.notifyDataSetChanged();
        combinedChart.invalidate();
        combinedChart.setTouchEnabled(true);
        }
    }

    /**
     * The parameter shadows the static count. An out-of-range value draws everything, so 60 with
     * 45 beans draws all 45, while 60 with 100 beans draws the first 60.
     */
    private void showCount(int count) {
        if (count > kLineBeans.size() || count < 0) {
            drawChart(kLineBeans);
        } else {
            drawChart(kLineBeans.subList(0, count));
        }
    }

    /**
     * Gives MCombinedChart both marker views plus the drawn beans for the chart to use when
     * showing markers.
     */
    private void setMarkers(List<KLineBean> kLineBeans) {
        ValueMarkerView mv = new ValueMarkerView(getActivity(), R.layout.layout_marker);
        ChartMarkerView cMarkerView = new ChartMarkerView(getActivity(), R.layout.layout_marker);
        combinedChart.setMarkers(mv, cMarkerView, kLineBeans);
    }

    /**
     * Combined with setLabelCount(5, true), which forces labels at both ends, only the minimum and
     * maximum positions show text. drawChart only installs it with a non-empty list, so get(0)
     * always has an element.
     */
    public static class DateAxisFormatter implements IAxisValueFormatter {
        private List<String> labels;

        public DateAxisFormatter(List<String> labels) {
            this.labels = labels;
        }

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            // Exact float comparison works here because the forced end labels use the axis bounds
            // themselves.
            if(value == axis.getAxisMinimum()) {
                return this.labels.get(0);
            } else if(value == axis.getAxisMaximum()){
                return this.labels.get(labels.size() - 1);
            }else{
                return "";
            }
        }

        @Override
        public int getDecimalDigits() {
            return 0;
        }
    }

    /**
     * Any position other than 0 or 1 falls to MACD. Only the shown indicator is loaded, using the
     * current code and type.
     */
    private void showIndicator(int position) {
        //强制主图清除长按事件
        combinedChart.setHighlightValue(null);
        updateMaLabels(null);
        switch (position) {
            case 0:
                rsiLine.setVisibility(View.VISIBLE);
                rsiLine.loadData(stockCode,dataType);
                kdjLine.setVisibility(View.GONE);
                macdLine.setVisibility(View.GONE);
                break;
            case 1:
                rsiLine.setVisibility(View.GONE);
                kdjLine.setVisibility(View.VISIBLE);
                kdjLine.loadData(stockCode,dataType);
                macdLine.setVisibility(View.GONE);
                break;
            default:
                rsiLine.setVisibility(View.GONE);
                kdjLine.setVisibility(View.GONE);
                macdLine.setVisibility(View.VISIBLE);
                macdLine.loadData(stockCode,dataType);
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setupChart must precede setupTabs, because showIndicator touches combinedChart. The
        // indicators get the chart reference after loadData starts, but the request completes
        // asynchronously.
        setupChart();
        setupTabs();
        loadData();
        macdLine.setKChart(combinedChart);
        kdjLine.setKChart(combinedChart);
        rsiLine.setKChart(combinedChart);
    }

    /**
     * 更新均线显示
     */
    public void updateMaLabels(KLineBean kLineBean) {
        if (kLineBean != null) {
            // The selected bean is broadcast to other subscribers. When nothing is selected, a
            // bean built with true is posted instead.
            EventBus.getDefault().post(kLineBean);

            ma5Text.setText("MA5:" + kLineBean.getMA5());
            ma10Text.setText("MA10:" + kLineBean.getMA10());
            ma20Text.setText("MA20:" + kLineBean.getMA20());
            ma30Text.setText("MA30:" + kLineBean.getMA30());
        } else {
            EventBus.getDefault().post(new KLineBean(true));
            ma5Text.setText("");
            ma10Text.setText("");
            ma20Text.setText("");
            ma30Text.setText("");
        }
    }

    public void reload(String stockCode, String dataType) {
        // The static count becomes 60 for all instances, and loadData then resets visibleCount to
        // 60 too.
        this.count = 60;
        this.stockCode = stockCode;
        this.dataType = dataType;
        // The visible indicator reloads with the new code and type before the main chart is
        // refetched.
        showIndicator(tabLayout.getSelectedTabPosition());
        loadData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null, which holds when the fragment comes from newInstance.
        stockCode = getArguments().getString("code");
        dataType = getArguments().getString("type");
    }

    public void showProgress(boolean isShow){
        if(isShow){
            progressLayout.setVisibility(View.VISIBLE);
        }else{
            // Hiding the overlay also ends scaling mode, so the next loadData shows progress
            // again.
            isScaling = false;
            progressLayout.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void scaleChart(KLineBean tempKLineBean) {
        // A bean with a zero scale signal is ignored. A positive signal zooms in by dropping one
        // bar, and a negative one zooms out by adding one.
        if (tempKLineBean.getScaleSig() != 0) {
            if (tempKLineBean.getScaleSig() > 0) {
                visibleCount--;
                // Out-of-range steps are undone. For example, at 30 with a positive signal the
                // count becomes 29, is restored to 30, and nothing is redrawn.
                if (visibleCount >= 30 && visibleCount <= 200) {
                    isScaling = true;
                    showCount(visibleCount);
                }else{
                    visibleCount++;
                }

            } else {
                visibleCount++;
                if (visibleCount >= 30 && visibleCount <= 200) {
                    isScaling = true;
                    showCount(visibleCount);
                }else{
                    visibleCount--;
                }
            }
            // Runs even when the step was undone, so the indicator is simply set to the unchanged
            // count.
            updateIndicatorCount();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setChartHighlight(Highlight highlight) {
        // X and stack index both equal to -1 are treated as the signal to clear the selection.
        if(highlight.getX() == -1 && highlight.getStackIndex() == -1){
            combinedChart.highlightValue(null,false);
            updateMaLabels(null);
        }else{
            // Passing false skips the selection listener, so the highlight does not bounce back to
            // the indicator through highlightIndicator.
            combinedChart.highlightValue(highlight,false);
        }
    }
}
