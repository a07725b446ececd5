/*
 * Shows a MACD pane: DEA and DIF lines over MACD bars colored by sign, plus text fields that print
 * the values at the highlighted point. loadData requests MACD data over HTTP with static
 * parameters from KLineFragment, parses the reply into klineList and hands a slice to setChart
 * through setChartWithCount. After setting data, setChart matches this chart's zoom to the chart
 * given by setKChart, so setKChart has to be called before any reply arrives. Selections are
 * posted on the default EventBus, and setHighlightVal applies incoming ones without firing the
 * listener again; both refresh the texts through updateValueText.
 */
package com.melvetra.goldfishfinance.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.melvetra.goldfishfinance.R;
import com.melvetra.goldfishfinance.bean.KLineBean;
import com.melvetra.goldfishfinance.fragment.KLineFragment;
import com.melvetra.goldfishfinance.http.HttpUtil;
import com.melvetra.goldfishfinance.http.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: MACD折线图
 */

public class MACDChartLine extends RelativeLayout {

    /**
     * Context from the constructor, used to inflate the layout and to build the marker views in
     * setMarker.
     */
    Context context;

    /**
     * Last list parsed by loadData, null until the first successful reply, so setChartWithCount
     * must not run before then.
     */
    List<KLineBean> klineList;
    /**
     * Chart found in the inflated layout in initView; every other method depends on the
     * constructors having run initView first.
     */
    MCombinedChart chart;
    LinearLayout progressLayout;
    XAxis xAxis;
    YAxis leftAxis;
    YAxis rightAxis;
    TextView deaText;
    TextView difText;
    TextView macdText;
    TextView infoText;
    /**
     * Chart whose zoom this pane shares; syncViewPort reads it on every non-empty draw.
     */
    MCombinedChart kChart;


    public MACDChartLine(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public MACDChartLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public MACDChartLine(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * Builds one line series on the left axis without circles or value labels. Only type 1, DEA
     * here, can be highlighted, with a vertical indicator and no horizontal one; type 2 is DIF,
     * and types 3 and above get other colors.
     */
    private ILineDataSet createLineDataSet(int type, List<Entry> entries) {
        LineDataSet set = new LineDataSet(entries, "");
        set.setHighlightEnabled(false);
        set.setDrawValues(false);
        if (type == 1) {
            set.setColor(Color.parseColor("#000cff"));
            set.setHighlightEnabled(true);
            set.setDrawHorizontalHighlightIndicator(false);
            set.setHighLightColor(Color.parseColor("#b2b4c3"));
        } else if (type == 2) {
            set.setColor(Color.parseColor("#ff8000"));
        } else if (type == 3) {
            set.setColor(Color.parseColor("#28d8bd"));
        } else {
            set.setColor(Color.parseColor("#b000ff"));
        }
        set.setLineWidth(1f);

        set.setDrawCircles(false);

        set.setAxisDependency(YAxis.AxisDependency.LEFT);

        return set;
    }


    // 两个图表取较大的缩放比例, 保持同步
    private void syncViewPort() {
        float xScaleK = kChart.getViewPortHandler().getScaleX();
        float xScale = chart.getViewPortHandler().getScaleX();
        float yScaleK = kChart.getViewPortHandler().getScaleY();
        float yScale = chart.getViewPortHandler().getScaleY();
        // Each axis takes the larger scale of the two charts. With this chart at x scale 1.0 and
        // kChart at 2.5, both end up at 2.5, so neither chart zooms out.
        float newXScale = (xScale < xScaleK) ? xScaleK : xScale;
        float newYScale = (yScale < yScaleK) ? yScaleK : yScale;

        // The shared scales go to b on both charts, together with values read from each chart's
        // own viewport handler.
        chart.b(newXScale, chart.getViewPortHandler().c(), newYScale, chart.getViewPortHandler().d());
        kChart.b(newXScale, kChart.getViewPortHandler().c(), newYScale, kChart.getViewPortHandler().d());

    }

    /**
     * Rebuilds the chart from list, walking it from the end so the last bean gets x 0. For a list
     * of 60 beans, index 59 lands at x 0 and index 0 at x 59. An empty list clears the chart and
     * shows the no-data text, and touch and zoom are left untouched.
     */
    private void setChart(List<KLineBean> list) {
        if (list.size() == 0) {
            chart.setNoDataText("暂无数据");
            chart.clear();
        } else {
            setMarker(list);

            List<String> xValues = new ArrayList<>();
            List<Entry> valuesDEA = new ArrayList<>();
            List<Entry> valuesDIF = new ArrayList<>();
            ArrayList<BarEntry> barEntries = new ArrayList<>();

            List<Integer> colors = new ArrayList<>();

            // labelColor is used for MACD values of zero or above, labelTextColor for negative
            // ones, so a MACD of exactly 0 takes labelColor.
            int labelTextColor = Color.parseColor("#00a400");
            int labelColor = Color.parseColor("#ff0000");

            int xValue = 0;
            for (int i = list.size() - 1; i >= 0; i--) {
                KLineBean bean = list.get(i);

                xValues.add(bean.getDataTime());
                Entry valueDEA = new Entry(xValue, bean.getDEA());
                // Only DEA entries carry their bean, which the selection listener casts back from
                // e.getData().
                valueDEA.setData(bean);
                valuesDEA.add(valueDEA);
                Entry valueDIF = new Entry(xValue, bean.getDIF());
                valuesDIF.add(valueDIF);
                BarEntry barEntry = new BarEntry(xValue, bean.getMACD());
                barEntries.add(barEntry);
                if (bean.getMACD() >= 0) {
                    colors.add(labelColor);
                } else {
                    colors.add(labelTextColor);
                }
                xValue++;
            }
            rightAxis.setDrawLabels(true);
            // The fixed range from -1 to 61 frames x positions 0 to 60 with one unit on each side,
            // whatever the list size.
            xAxis.setAxisMinimum(-1f);
            xAxis.setAxisMaximum(61f);
            // xValues is filled in step with the entries, so index i holds the date for x position
            // i.
            xAxis.setValueFormatter(new KLineFragment.DateAxisFormatter(xValues));


            BarDataSet set = new BarDataSet(barEntries, "MACD");
            // colors holds one entry per bar in the same order, so bar i takes colors[i].
            set.setColors(colors);
            // With bars not highlightable, taps resolve to the DEA line, the only series whose
            // entries carry a bean.
            set.setHighlightEnabled(false);
            set.setDrawValues(false);
            BarData barData = new BarData(set);

            List<ILineDataSet> lineDataSets = new ArrayList<>();
            lineDataSets.add(createLineDataSet(1, valuesDEA));
            lineDataSets.add(createLineDataSet(2, valuesDIF));

            LineData lineDatas = new LineData(lineDataSets);

            CombinedData combinedData = new CombinedData();
            combinedData.setData(barData);
            combinedData.setData(lineDatas);
            chart.setData(combinedData);

            // Zoom is matched after setData and before invalidate, so the redraw uses the shared
            // scale; kChart must already be set here.
            syncViewPort();
            chart.invalidate();
            chart.setTouchEnabled(true);
        }
    }

    /**
     * Creates fresh marker views on every non-empty draw and passes them to the chart with the
     * current list.
     */
    private void setMarker(List<KLineBean> list) {
        KLineMarkerView mv = new KLineMarkerView(context, R.layout.layout_marker);
        DetailMarkerView detailMarkerView = new DetailMarkerView(context, R.layout.layout_marker);
        chart.setMarkers(mv, detailMarkerView, list);
    }

    /**
     * Inflates layout_combined_chart into this layout and configures the chart once; every
     * constructor calls it. Scaling and touch start disabled, the x axis and right axis are
     * hidden, and the left axis puts exactly two labels inside the chart.
     */
    public void initView() {
        View view = inflate(context, R.layout.layout_combined_chart, this);
        deaText = (TextView) view.findViewById(R.id.tv1);
        difText = (TextView) view.findViewById(R.id.tv2);
        macdText = (TextView) view.findViewById(R.id.tv3);
        infoText = (TextView) view.findViewById(R.id.tv4);
        progressLayout = (LinearLayout) view.findViewById(R.id.progressbar_ll);
        chart = (MCombinedChart) view.findViewById(R.id.combinedChart);
        // 是否启用border
        chart.setDrawBorders(true);
        // border宽
        chart.setBorderWidth(1f);
        // border色
        chart.setBorderColor(Color.parseColor("#e1e1e1"));
        // 左右拖动（非缩放）
        chart.setDragEnabled(true);

        // No Data时的文字
        chart.setNoDataTextColor(Color.parseColor("#818181"));
        // No Data时的文字大小
        chart.setNoDataTextSize(16f);

        // 不显示右下角label
        chart.getDescription().setEnabled(false);
        // 无数据text
        chart.setNoDataText("暂无数据");
        // 缩放, 设为false
        chart.setScaleEnabled(false);
        // 左下角label
        chart.getLegend().setEnabled(false);

        // x轴
        xAxis = chart.getXAxis();
        // x轴刻度个数
        xAxis.setLabelCount(1, true);
        // 网格线是否显示
        xAxis.setEnabled(false);
        // 设置x轴位置(默认在上面)
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // 坐标值是是否显示
        xAxis.setDrawLabels(true);
        // 坐标轴文字颜色
        xAxis.setTextColor(Color.parseColor("#9b9b9b"));
        // 坐标轴颜色
        xAxis.setAxisLineColor(Color.parseColor("#e1e1e1"));
        // 网格线颜色
        xAxis.setGridColor(Color.parseColor("#e1e1e1"));

        // y轴
        leftAxis = chart.getAxisLeft();
        // 网格线颜色
        leftAxis.setGridColor(Color.parseColor("#e1e1e1"));
        // 网格线是否显示
        leftAxis.setDrawGridLines(false);
        // y轴刻度个数
        leftAxis.setLabelCount(2, true);
        // 坐标轴文字颜色
        leftAxis.setTextColor(Color.parseColor("#6e6e6e"));
        // 设置坐标值显示位置(默认在左侧)
        leftAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        leftAxis.enableGridDashedLine(10f, 10f, 0f);

        rightAxis = chart.getAxisRight();
        // 关闭右侧y轴
        rightAxis.setEnabled(false);

        // Drag是否延迟，以使拖动平滑 (区分Zoom）
        chart.setDragDecelerationEnabled(true);
        chart.setDragDecelerationFrictionCoef(0.2f);

        // 快速滚动
        chart.setDragDecelerationEnabled(true);
        chart.setDragDecelerationFrictionCoef(0.2f);

        // touch动作是否会有反应
        chart.setTouchEnabled(false);
        // The selected bean fills the value texts, and a copy of the highlight is posted so other
        // charts can follow.
        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // 选中状态下的数据
                KLineBean kLineBean = (KLineBean) e.getData();
                updateValueText(kLineBean);

                // The copy is built from only x, data set index and stack index.
                Highlight highlight = new Highlight(h.getX(), h.getDataSetIndex(), h.getStackIndex());
                //此处设置dataSetIndex: 0.主图 1.副图 2.副图
                highlight.setDataIndex(1);
                //事件分发
                org.greenrobot.eventbus.EventBus.getDefault().post(highlight);
            }

            @Override
            public void onNothingSelected() {
                // 未选中状态下的数据
                updateValueText(null);
                //事件分发
                org.greenrobot.eventbus.EventBus.getDefault().post(new Highlight(-1f, -1, -1));
            }
        });

        chart.setShow(false);
        // MCombinedChart reports highlight changes with their bean through this listener, which
        // refreshes the same value texts.
        chart.setOnHighlightValueChanged(new MCombinedChart.HighlightListener() {
            @Override
            public void onHighlight(KLineBean kLineBean) {
                updateValueText(kLineBean);
            }
        });
    }

    /**
     * Draws the first count items when 0 <= count <= size, otherwise the whole list. With 80
     * items, count 60 draws items 0 to 59, while count -1 or 90 draws all 80.
     */
    public void setChartWithCount(int count) {
        if (count <= klineList.size() && count >= 0) {
            setChart(klineList.subList(0, count));
        } else {
            setChart(klineList);
        }
    }

    /**
     * Writes DEA, DIF and MACD after fixed prefixes; null blanks all three, which loadData,
     * onNothingSelected and setHighlightVal(null) rely on.
     */
    public void updateValueText(KLineBean bean) {
        if (bean != null) {
            deaText.setText("DEA:" + bean.getDEA());
            difText.setText("DIF:" + bean.getDIF());
            macdText.setText("MACD:" + bean.getMACD());
        } else {
            deaText.setText("");
            difText.setText("");
            macdText.setText("");
        }
    }

    /**
     * Clears the highlight and texts and locks touch before requesting KLineFragment.count points
     * with quota MACD. On error the progress hides and an empty chart is drawn; on success
     * KLineFragment.visibleCount items are drawn.
     */
    public void loadData(String bCode, String dType) {
        chart.setHighlightValue(null);
        updateValueText(null);
        // The overlay is shown only while KLineFragment.isScaling is set; otherwise the old chart
        // stays visible but untouchable during the request.
        if (KLineFragment.isScaling) {
            showProgress(true);
        }
        Map<String, String> map = new HashMap<>();
        map.put("bCode", bCode);
        map.put("dType", dType);
        map.put("count", "" + KLineFragment.count);
        map.put("quota", "MACD");
        map.put("isNotContainHistory", "false");

        // 数据未加载完成时, 阻止操作
        chart.setTouchEnabled(false);
        HttpUtil.get2(KLineFragment.echartDataUrl, map, new ResponseCallback<String>() {
            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                super.onError(throwable, isOnCallback);
                showProgress(false);
                setChart(new ArrayList<KLineBean>());
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // Parsing and drawing happen only when mJsonStr is set.
                if (mJsonStr != null) {
                    klineList = KLineBean.getKLine(mJsonStr);
                    setChartWithCount(KLineFragment.visibleCount);
                    showProgress(false);
                }
            }
        });
    }

    /**
     * Hiding the progress also clears the static KLineFragment.isScaling flag, which this class's
     * loadData reads on the next request.
     */
    public void showProgress(boolean show) {
        if (show) {
            progressLayout.setVisibility(VISIBLE);
        } else {
            KLineFragment.isScaling = false;
            progressLayout.setVisibility(GONE);
        }
    }

    public MCombinedChart getChart() {
        return chart;
    }

    /**
     * Applies a highlight from another chart only while the progress layout is gone. Passing false
     * keeps the selection listener from firing, so the highlight is not posted back on the bus. A
     * null highlight also blanks the value texts.
     */
    public void setHighlightVal(Highlight h) {
        if (progressLayout.getVisibility() == GONE) {
            chart.highlightValue(h, false);
            if (h == null) {
                updateValueText(null);
            }
        }
    }

    /**
     * Sets the chart that syncViewPort reads; call this before loadData's reply can arrive.
     */
    public void setKChart(MCombinedChart kLineChart) {
        this.kChart = kLineChart;
    }

}
