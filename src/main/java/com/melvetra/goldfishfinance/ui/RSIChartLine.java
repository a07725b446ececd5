/*
 * Fetches RSI indicator data for a code and period, plots the RSI6, RSI12 and RSI24 lines in an
 * MCombinedChart and shows the values of the highlighted point in three labels. loadData()
 * requests the data over HTTP. On success the parsed list is stored in kLines, cut by
 * setVisibleCount() and drawn by setChart(), while an error or an empty response clears the chart.
 * Chart selections update the labels and are posted on the EventBus, and setHighlightVal() applies
 * highlights coming from elsewhere without posting them again. Request size, visible count, URL
 * and the isScaling flag are static fields of KLineFragment, and showProgress(false) resets
 * isScaling.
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

public class RSIChartLine extends RelativeLayout {
    Context context;
    TextView rsi6Label;
    TextView rsi12Label;
    TextView rsi24Label;
    TextView extraLabel;
    MCombinedChart chart;
    XAxis xAxis;//x轴
    YAxis leftAxis;//左侧Y轴
    YAxis rightAxis;//右侧Y轴
    LinearLayout progressLayout;
    /**
     * Holds the full parsed response and stays null until the first successful load.
     * setVisibleCount() reads it without a check, so it must not run before then.
     */
    List<KLineBean> kLines;

    public MCombinedChart getChart() {
        return chart;
    }
    public RSIChartLine(Context context) {
        super(context);
        this.context = context;
        initChart();
    }

    public RSIChartLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initChart();
    }

    public RSIChartLine(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initChart();
    }

    /**
     * Index 1 builds the RSI6 set, the only one with highlighting enabled, and it shows only a
     * vertical highlight line. Indices 2 and 3 build RSI12 and RSI24, and any other index gets a
     * fallback color. Every set is a thin line without circles or value labels, plotted against
     * the left axis.
     */
    private ILineDataSet createLineDataSet(int index, List<Entry> entries) {
        LineDataSet lineDataSet = new LineDataSet(entries, "xxx");
        lineDataSet.setHighlightEnabled(false);
        lineDataSet.setDrawValues(false);
        if (index == 1) {
            lineDataSet.setColor(Color.parseColor("#000cff"));//rsi6line color
            lineDataSet.setHighlightEnabled(true);
            lineDataSet.setDrawHorizontalHighlightIndicator(false);
            lineDataSet.setHighLightColor(Color.parseColor("#b2b4c3"));

        } else if (index == 2) {
            lineDataSet.setColor(Color.parseColor("#ff8000"));//rsi12line color
        } else if (index == 3) {
            lineDataSet.setColor(Color.parseColor("#28d8bd"));//rsi24line color
        } else {
            lineDataSet.setColor(Color.parseColor("#b000ff"));
        }
        lineDataSet.setLineWidth(1f);
        lineDataSet.setDrawCircles(false);
        lineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        return lineDataSet;
    }

    private void setChart(List<KLineBean> result) {
        // An empty list clears the chart and leaves touch disabled, as loadData() set it.
        if (result.size() == 0) {
            chart.setNoDataText("暂无数据");
            chart.clear();
            return;
        }
        setMarker(result);
        List<String> xValues = new ArrayList<>();
        List<Entry> values1 = new ArrayList<>();
        List<Entry> values2 = new ArrayList<>();
        List<Entry> values3 = new ArrayList<>();
        int index = 0;
        // Beans are added in reverse, so the last bean of the list gets x 0: for beans a, b, c, c
        // is plotted at 0, b at 1 and a at 2. xValues is filled in the same order, one label per
        // x.
        for (int i = result.size() - 1; i >= 0; i--) {
            KLineBean kLineEntity = result.get(i);
            xValues.add(kLineEntity.getDataTime());
            Entry p1 = new Entry(index, kLineEntity.getRSI6());
            // Only the RSI6 entry carries the bean, which is what onValueSelected() and
            // MCombinedChart.drawMarkers() read back.
            p1.setData(kLineEntity);
            values1.add(p1);
            values2.add(new Entry(index, kLineEntity.getRSI12()));
            values3.add(new Entry(index, kLineEntity.getRSI24()));
            index++;
        }


        // Fixing the x axis from -1 to 61 leaves room for x values 0 to 60, that is 61 entries
        // with one unit of margin on each side. Entries past x 61 lie outside the axis range.
        xAxis.setAxisMinimum(-1f);
        xAxis.setAxisMaximum(61f);
        rightAxis.setDrawLabels(true);
        xAxis.setValueFormatter(new KLineFragment.DateAxisFormatter(xValues));

        LineData lineDatas = new LineData();
        lineDatas.setHighlightEnabled(true);
        lineDatas.addDataSet(createLineDataSet(1, values1));
        lineDatas.addDataSet(createLineDataSet(2, values2));
        lineDatas.addDataSet(createLineDataSet(3, values3));

        CombinedData data = new CombinedData();
        data.setData(lineDatas);

        chart.setData(data);
        chart.invalidate();
        // Touch is enabled only once data is set. loadData() disables it for the length of a
        // request.
        chart.setTouchEnabled(true);
    }
    private void setMarker(List<KLineBean>result) {
        ValueMarkerView priceMarker = new ValueMarkerView(context, R.layout.layout_marker);
        ChartMarkerView timeMarker = new ChartMarkerView(context, R.layout.layout_marker);
        // Both markers use the same layout, and the list is handed to the chart together with
        // them.
        chart.setMarkers(priceMarker, timeMarker, result);
    }
    public void initChart() {
        View view = inflate(context, R.layout.layout_combined_chart, this);
        rsi6Label =(TextView)view.findViewById(R.id.tv1);
        rsi12Label =(TextView)view.findViewById(R.id.tv2);
        rsi24Label =(TextView)view.findViewById(R.id.tv3);
        extraLabel =(TextView)view.findViewById(R.id.tv4);
        progressLayout=(LinearLayout) view.findViewById(R.id.progressbar_ll);
        chart = (MCombinedChart)view.findViewById(R .id.combinedChart);
        chart.setDrawBorders(true);
        chart.setBorderWidth(1);
        chart.setBorderColor(Color.parseColor("#e1e1e1"));
        chart.setDragEnabled(true);
        chart.setNoDataTextColor(Color.parseColor("#818181"));
        chart.setNoDataTextSize(16f);
        chart.getDescription().setEnabled(false);
        chart.setNoDataText("暂无数据");
        chart.setScaleEnabled(false);
        chart.getLegend().setEnabled(false);
        xAxis = chart.getXAxis();//得到x轴
        xAxis.setLabelCount(1, true);
        xAxis.setEnabled(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);//x轴在底侧
        xAxis.setDrawLabels(true);
        xAxis.setTextColor(Color.parseColor("#9b9b9b"));
        xAxis.setAxisLineColor(Color.parseColor("#e1e1e1"));
        xAxis.setGridColor(Color.parseColor("#e1e1e1"));
        leftAxis = chart.getAxisLeft();
        leftAxis.setGridColor(Color.parseColor("#e1e1e1"));
        leftAxis.setDrawGridLines(false);
        leftAxis.setLabelCount(2, true);
        leftAxis.setTextColor(Color.parseColor("#6e6e6e"));
        leftAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);//y刻度在线内。
        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);

        chart.setDragDecelerationEnabled(true);
        chart.setDragDecelerationFrictionCoef(0.2f);
        // Touch stays off until setChart() has data to show.
        chart.setTouchEnabled(false);
        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onNothingSelected() {
                showValues(null);
                // A Highlight at x -1 with indices -1 is posted as the signal that nothing is
                // selected.
                org.greenrobot.eventbus.EventBus.getDefault().post(new Highlight(-1f, -1, -1));

            }

            @Override
            public void onValueSelected(Entry e, Highlight h) {
                KLineBean bean=(KLineBean)e.getData();
                showValues(bean);
                // A new Highlight is posted rather than h itself. It keeps x, data set index and
                // stack index, drops y, and has its data index set to 1.
                Highlight d= new Highlight(h.getX(),h.getDataSetIndex(),h.getStackIndex());
                d.setDataIndex(1);
                org.greenrobot.eventbus.EventBus.getDefault().post(d);

            }
        });
        // Markers are not drawn in this chart. The highlight listener below keeps the labels in
        // step with the highlighted bean instead.
        chart.setShow(false);
        chart.setOnHighlightValueChanged(new MCombinedChart.HighlightListener() {
            @Override
            public void onHighlight(KLineBean bean) {
                showValues(bean);
            }
        });
    }
    /**
     * A count from 0 to kLines.size() keeps the first that many beans, and any other count keeps
     * all of them. With 100 beans, 60 keeps beans 0 to 59, while 150 or -1 keeps all 100. subList
     * returns a view backed by kLines.
     */
    public void setVisibleCount(int aDefaultVisibleCount) {
        List<KLineBean>list;
        if(aDefaultVisibleCount<=kLines.size()&&aDefaultVisibleCount>=0){
            list=kLines.subList(0,aDefaultVisibleCount);
        }else{
            list=kLines;
        }
        setChart(list);
    }
    public void showValues(KLineBean values) {


        // Null clears the three RSI labels. extraLabel is left untouched either way.
        if(values!=null){
            rsi6Label.setText("RSI6:"+values.getRSI6());
            rsi12Label.setText("RSI12:"+values.getRSI12());
            rsi24Label.setText("RSI24:"+values.getRSI24());
        }else{
            rsi6Label.setText("");
            rsi12Label.setText("");
            rsi24Label.setText("");

        }
    }

    public void loadData(String bCode,String dType) {
        // Clears any highlight and the labels before the request, so old values are not shown
        // while new data loads.
        chart.setHighlightValue(null);
        showValues(null);
        // The progress overlay is skipped while KLineFragment.isScaling is set.
        if (!KLineFragment.isScaling){
            showProgress(true);
        }
        Map params = new HashMap();
        params.put("bCode", bCode);
        params.put("dType", dType);
        params.put("count",KLineFragment.count+"");
        params.put("quota","RSI");
        params.put("isNotContainHistory","false");
        // Touch stays off until setChart() receives a non-empty list.
        chart.setTouchEnabled(false);
        HttpUtil.get2(KLineFragment.echartDataUrl, params, new ResponseCallback<String>() {
            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
                showProgress(false);
                setChart(new ArrayList<>());
            }

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                // mJsonStr is read from the callback after super.onSuccess(). When it is null
                // there is nothing to parse.
                if(mJsonStr!=null) {
                    kLines=KLineBean.getKLine(mJsonStr);
                    setVisibleCount(KLineFragment.visibleCount);
                    showProgress(false);
                } else {
                    // As on error: no data to show.
                    showProgress(false);
                    setChart(new ArrayList<>());
                }
            }

        });

    }

    public void showProgress(boolean show) {
        if(show){
            progressLayout.setVisibility(VISIBLE);
        }else{
            // Hiding the overlay also resets the shared scaling flag, so the next loadData() shows
            // the overlay again unless the flag is set anew.
            KLineFragment.isScaling = false;

            progressLayout.setVisibility(GONE);
        }
    }
    public void setHighlightVal(Highlight highlight){
        // Highlights from elsewhere are ignored while the overlay is visible, that is while a
        // request is running.
        if(progressLayout.getVisibility()==GONE) {
            // Passing false keeps the chart's OnChartValueSelectedListener from running, so an
            // incoming highlight is not posted back on the EventBus.
            chart.highlightValue(highlight, false);
            // A null highlight clears the labels here, because drawMarkers() only calls the
            // highlight listener while a highlight is set.
            if(highlight==null){showValues(null);}
        }
    }
    MCombinedChart kChart;

    public void setKChart(MCombinedChart kChart) {
        this.kChart = kChart;
    }
}
