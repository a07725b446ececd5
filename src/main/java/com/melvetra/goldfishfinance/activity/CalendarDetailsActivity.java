/*
 * Shows the detail of one financial calendar indicator. onCreate reads the column code and date
 * from the intent and calls requestData, which fetches the detail from the server. On success,
 * requestData fills the value labels, appends a table of history rows and draws a line chart from
 * the same history list. A loading view covers the screen while the request runs. On error the
 * loading view is hidden and a reload panel appears, whose click repeats the same request. On
 * destroy a HomeFlushBean event is posted on the default EventBus when the intent asked for it.
 */
package com.melvetra.goldfishfinance.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.melvetra.goldfishfinance.R;
import com.melvetra.goldfishfinance.base.SwipeBackVibrateActivity;
import com.melvetra.goldfishfinance.bean.CalendarHistoryInfo;
import com.melvetra.goldfishfinance.bean.CalendarNews;
import com.melvetra.goldfishfinance.bean.HomeFlushBean;
import com.melvetra.goldfishfinance.config.AppConfig;
import com.melvetra.goldfishfinance.http.HttpUtil;
import com.melvetra.goldfishfinance.http.ResponseCallback;
import com.melvetra.goldfishfinance.ui.LoadingView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

// 金融日历详情
@ContentView(R.layout.activity_calendar_details)
public class CalendarDetailsActivity extends SwipeBackVibrateActivity {
	/**
	 * Detail endpoint; requestData sends columnCode and date to it as the two request parameters
	 * through HttpUtil.get2.
	 */
	private static final String calendarDetailUrl = AppConfig.BASE_URL + "/calendar/calendar_detil";
	private static final String TAG = CalendarDetailsActivity.class.getSimpleName();
	// 前值
	@ViewInject(R.id.previousValue_tv)
	TextView previousValueTv;
	// 预期值
	@ViewInject(R.id.expectedValue_tv)
	TextView expectedValueTv;
	// 现值
	@ViewInject(R.id.currentValue_tv)
	TextView currentValueTv;
	@ViewInject(R.id.countryName_tv)
	TextView countryNameTv;
	// 更新频率
	@ViewInject(R.id.frequency_tv)
	TextView frequencyTv;
	// 关注度
	@ViewInject(R.id.concern_tv)
	TextView concernTv;
	// 历史列表
	List<CalendarHistoryInfo> historyList = new ArrayList<>();
	@ViewInject(R.id.line_chart)
	LineChart lineChart;
	@ViewInject(R.id.data_ll)
	LinearLayout dataLayout;
	@ViewInject(R.id.loadingView)
	private LoadingView loadingView;
	@ViewInject(R.id.llReload)
	private LinearLayout reloadLayout;
	/**
	 * columnCode and selectedDate hold the intent's "code" and "date" extras so the reload click
	 * can repeat the exact request; needFlush comes from "isNeedFlush" and defaults to false.
	 */
	private String columnCode;
	private String selectedDate;
	private boolean needFlush;

	/**
	 * Turns an x axis value into the date label of the plotted point at that index, clamping the
	 * cast index into the label range: with 5 labels, 7.9 becomes 7 and then 4, and -0.4 becomes
	 * 0.
	 */
	private class LabelFormatter implements IAxisValueFormatter {
		private List<String> labels;  // 显示的字符串

		public LabelFormatter(List<String> labels) {
			this.labels = labels;
		}

		@Override
		public String getFormattedValue(float value, AxisBase axis) {
			int index =  Math.min(Math.max((int) value, 0), labels.size() - 1);
			// Logs the same clamped label with the raw value and the current axis range under the
			// tag "xxx".
			Log.i("xxx", labels.get(Math.min(Math.max((int)value, 0), labels.size()-1))+"--"+value+"--"+axis.getAxisMaximum()+"----"+axis.getAxisMinimum());
			return labels.get(index);
		}
		@Override
		public int getDecimalDigits() {
			// Labels are whole strings chosen by index, so no decimal digits are reported.
			return 0;
		}
	}

	/**
	 * Empty previous or expected values show "--", and an empty current value shows "待公布" (to be
	 * published); country, frequency and concern are shown as received.
	 */
	private void bindNews(CalendarNews news) {
		previousValueTv.setText(TextUtils.isEmpty(news.getPreviousValue()) ? "--" : news.getPreviousValue());
		expectedValueTv.setText(TextUtils.isEmpty(news.getExpectedValue()) ? "--" : news.getExpectedValue());
		currentValueTv.setText(TextUtils.isEmpty(news.getCurrentValue()) ? "待公布" : news.getCurrentValue());
		countryNameTv.setText(news.getCountryName());
		frequencyTv.setText(news.getFrequency());
		concernTv.setText(news.getConcern());
	}

	private void requestData(String columnCode, String date) {
		Map<String, Object> params = new HashMap<>();
		params.put("columnCode", columnCode);
		params.put("date", date);
		// On error the loading view is hidden and the reload panel shown; on success the response
		// is parsed and bound.
		HttpUtil.get2(calendarDetailUrl, params, new ResponseCallback<String>() {
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				showLoading(false);
				showReload(true);
			}

			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				// When the inherited mJsonStr is null nothing is bound, and the loading view stays
				// visible.
				if (mJsonStr != null) {
					Gson jsonParser = new Gson();
					// The body is read as a generic map, then its "res" and "list" entries are
					// turned back into JSON strings so the bean factories can parse them.
					Map<String, Object> response = jsonParser.fromJson(mJsonStr, new com.google.gson.reflect.TypeToken<Map<String, Object>>() {
					}.getType());
					CalendarNews news = CalendarNews.getCalendarNews(jsonParser.toJson(response.get("res")));
					historyList = CalendarHistoryInfo.getList(jsonParser.toJson(response.get("list")));
					bindNews(news);
					// Rows are added before drawChart runs, because drawChart reverses this list
					// in place; the table therefore keeps the server's order and only the chart is
					// reversed.
					addHistoryRows(historyList);
					drawChart(historyList);
					showLoading(false);
				}
			}
		});

	}

	/**
	 * An empty list only sets a blue "暂无数据" no-data text. Otherwise both axes are styled, parsable
	 * values are plotted, and a single filled line is drawn.
	 */
	private void drawChart(List<CalendarHistoryInfo> historyList) {
		if (historyList.size() == 0) {
			lineChart.setNoDataText("暂无数据");
			lineChart.setNoDataTextColor(Color.parseColor("#5286dc"));
		} else {
			// Reverses the caller's list, which is also the historyList field, so any later reader
			// sees the reversed order.
			Collections.reverse(historyList);
			XAxis xAxis = lineChart.getXAxis();
			xAxis.setEnabled(true);
			xAxis.setDrawAxisLine(false);
			xAxis.setAxisLineWidth(1F);
			xAxis.setGridColor(Color.parseColor("#c8c8c8"));
			xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
			xAxis.setTextColor(Color.parseColor("#9B9B9B"));
			xAxis.setAvoidFirstLastClipping(true);
			// Forces exactly three x labels; their values are mapped to date strings by
			// LabelFormatter.
			xAxis.setLabelCount(3, true);
			lineChart.getAxisRight().setEnabled(false);
			lineChart.setScaleEnabled(false);

			lineChart.getAxisRight().setEnabled(false);
			YAxis axisLeft = lineChart.getAxisLeft();
			// Forces exactly two left-axis labels; the right axis is turned off above.
			axisLeft.setLabelCount(2, true);
			axisLeft.setDrawAxisLine(false);
			axisLeft.setAxisLineWidth(1F);
			axisLeft.setGridColor(Color.parseColor("#c8c8c8"));
			axisLeft.setTextColor(Color.parseColor("#9B9B9B"));
			List<String> labels = new ArrayList<>();

			ArrayList<Entry> values = new ArrayList<Entry>();
			// Only values that parse as floats are plotted, at x equal to their index i, but
			// labels are appended only for those points. For values "1.2", "abc", "3.4" the points
			// sit at x 0 and 2 with labels [t0, t2], and the formatter clamps x 2 to label index
			// 1, i.e. t2.
			for (int i = 0; i < historyList.size(); i++) {
				String strVal = historyList.get(i).getHistoryValue();
				try {
					// 保证数据为数字
					Float.parseFloat(strVal);
					values.add(new Entry(i, Float.parseFloat(strVal)));
					labels.add(historyList.get(i).getHistoryTime());
				}catch (NumberFormatException e){
				}
			}
			// x轴间隔
			xAxis.setGranularity(1F);
			// x轴数据显示格式
			xAxis.setValueFormatter(new LabelFormatter(labels));
			// One cubic Bezier data set with circles and a filled area; highlighting is off.
			LineDataSet set1;
			set1 = new LineDataSet(values, "金融日历指标图表");
			set1.setDrawCircles(true);
			set1.setHighlightEnabled(false);
			set1.setCircleColor(Color.parseColor("#5286dc"));
			set1.setColor(Color.parseColor("#5286dc"));
			set1.setValueTextColor(Color.parseColor("#c8c8c8"));
			set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
			set1.setDrawFilled(true);
			// Fills down to the left axis minimum rather than to zero, so the shaded area reaches
			// the bottom of the visible range even when all values lie far from zero.
			set1.setFillFormatter(new IFillFormatter() {
				@Override
				public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
					return lineChart.getAxisLeft().getAxisMinimum();
				}
			});
			set1.setFillColor(Color.parseColor("#dae6f8"));
			ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
			dataSets.add(set1);
			LineData data = new LineData(dataSets);
			data.setValueTextSize(8f);
			// setData followed by invalidate makes the chart redraw with the new data.
			lineChart.setData(data);
			lineChart.getDescription().setEnabled(false);
			lineChart.setScaleYEnabled(false);
			lineChart.setScaleXEnabled(true);
			lineChart.invalidate();
		}
	}

	/**
	 * Builds one horizontal row per history entry, showing the time and the trimmed value, and
	 * appends it to dataLayout. Nothing here removes rows added by an earlier call.
	 */
	private void addHistoryRows(List<CalendarHistoryInfo> historyList) {
		for (CalendarHistoryInfo history : historyList) {
			LinearLayout linearLayout = new LinearLayout(this);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			linearLayout.setLayoutParams(layoutParams);
			linearLayout.setBackgroundColor(Color.parseColor("#ffffff"));
			linearLayout.setGravity(Gravity.CENTER);
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);
			// setPadding takes pixels, so the 15 is not scaled by screen density.
			linearLayout.setPadding(0, 15, 0, 15);
			// A width of 0 with weight 1 is shared by both text views, so the time and value
			// columns split the row width equally.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
			TextView textView1 = new TextView(this);
			textView1.setTextColor(Color.parseColor("#404040"));
			textView1.setTextSize(14);
			textView1.setText(history.getHistoryTime());
			textView1.setLayoutParams(params);
			linearLayout.addView(textView1);
			TextView textView2 = new TextView(this);
			textView2.setLayoutParams(params);
			textView2.setTextColor(Color.parseColor("#404040"));
			textView2.setTextSize(14);
			textView2.setText(history.getHistoryValue().trim());
			textView1.setGravity(Gravity.CENTER);
			textView2.setGravity(Gravity.CENTER);
			linearLayout.addView(textView2);
			dataLayout.addView(linearLayout);
		}

	}

	/**
	 * GONE removes the loading view from layout instead of just hiding it.
	 */
	private void showLoading(boolean show) {
		if (show) {
			loadingView.setVisibility(View.VISIBLE);
		} else {
			loadingView.setVisibility(View.GONE);
		}
	}

	/**
	 * The reload panel is shown only from the request's error path and hidden again when it is
	 * clicked.
	 */
	private void showReload(boolean show) {
		if (show) {
			reloadLayout.setVisibility(View.VISIBLE);
		} else {
			reloadLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		columnCode = getIntent().getStringExtra("code");
		selectedDate = getIntent().getStringExtra("date");
		needFlush = getIntent().getBooleanExtra("isNeedFlush", false);
		// The loading view is shown before the request starts; only the success path with a body
		// or the error path hides it.
		showLoading(true);
		requestData(columnCode, selectedDate);
		// An empty no-data text keeps the chart blank while loading; drawChart sets the real
		// message if the history is empty.
		lineChart.setNoDataText("");
		lineChart.setScaleEnabled(false);
		lineChart.setTouchEnabled(false);
		// Hides the panel, shows loading and repeats requestData with the saved code and date.
		reloadLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reloadLayout.setVisibility(View.GONE);
				showLoading(true);
				requestData(columnCode, selectedDate);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Posts a HomeFlushBean only when the launching intent passed isNeedFlush as true.
		if (needFlush) {
			EventBus.getDefault().post(new HomeFlushBean());
		}
	}
}
