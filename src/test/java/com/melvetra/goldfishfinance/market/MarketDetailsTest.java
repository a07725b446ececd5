/*
 * Robolectric tests for the quote detail screen, opened either by a touch on the home strip row
 * that shows a name or directly with code and name extras. They check the quote fields, the minute
 * chart's x slots and y range against a code's trading sessions, the day K-line candles with their
 * MA lines and long-press info strip, and the RSI, KDJ and MACD indicator charts. Chart entries
 * carry beans (MinutesBean or KLineBean), and the checks compare each plotted value with the
 * matching bean field. The text and openFromHome helpers are package-visible so AlertTest can
 * reach the same screen.
 */
package com.melvetra.goldfishfinance.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.melvetra.goldfishfinance.AppTestRunner;
import com.melvetra.goldfishfinance.MainActivity;
import com.melvetra.goldfishfinance.R;
import com.melvetra.goldfishfinance.Ui;
import com.melvetra.goldfishfinance.activity.MarketDetailsActivity;
import com.melvetra.goldfishfinance.bean.KLineBean;
import com.melvetra.goldfishfinance.bean.MinutesBean;
import com.melvetra.goldfishfinance.fragment.KLineFragment;
import com.melvetra.goldfishfinance.ui.KDJChartLine;
import com.melvetra.goldfishfinance.ui.MACDChartLine;
import com.melvetra.goldfishfinance.ui.RSIChartLine;

import java.math.BigDecimal;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class MarketDetailsTest {

    /** J14 + J15: 现货黄金 from the home strip: its quote, the minute chart of the day, both moved by the ticks. */
    @Test
    public void quoteAndMinuteChartFollowTicks() {
        MarketDetailsActivity details = openFromHome(Ui.main(), "现货黄金");
        TextView time = (TextView) details.findViewById(R.id.time_tv);
        BarLineChartBase chart = (BarLineChartBase) details.findViewById(R.id.lineChart);
        Ui.await(() -> chart.getData() != null);
        assertEquals("现货黄金", text(details, R.id.title_tv));
        assertEquals("交易中", text(details, R.id.status_tv));
        // The change label should equal the current price minus bidPrice1_tv, the same value
        // checkMinutes uses as the previous close. The leading + is dropped, and compareTo is used
        // so that values like 1.50 and 1.5 count as equal.
        BigDecimal change = new BigDecimal(text(details, R.id.currentPrices_tv)).subtract(new BigDecimal(text(details, R.id.bidPrice1_tv)));
        assertEquals(0, change.compareTo(new BigDecimal(text(details, R.id.changeAmount_tv).replace("+", ""))));
        assertEquals(1440f, chart.getXAxis().getAxisMaximum(), 0f); // 04:00 to 04:00 the next day
        // Waits for a tick: the time label changes and the chart's last point moves to the new
        // current price.
        String before = time.getText().toString();
        Ui.await(() -> !time.getText().toString().equals(before)
                && last(points(chart)).getY() == Float.parseFloat(text(details, R.id.currentPrices_tv)));
    }

    /** J15 rules: minute slots and price range for a split session and for sessions across midnight. */
    @Test
    public void minuteSlotsFollowTradingHours() {
        // SH0001 gives (11:30-9:26)+1 = 125 slots plus (15:00-13:00)+1 = 121, so indices 0..245;
        // AUTD counts hours past 24 into the next day: 391 + 151 + 121 = 663 slots, so indices
        // 0..662.
        checkMinutes("SH0001", 245, 9 * 60 + 26, 11 * 60 + 30, 13 * 60, 15 * 60);
        checkMinutes("AUTD", 662, 20 * 60, 26 * 60 + 30, 33 * 60, 35 * 60 + 30, 37 * 60 + 30, 39 * 60 + 30);
    }

    private static void checkMinutes(String code, float slots, int... sessions) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarketDetailsActivity.class)
                .putExtra("code", code).putExtra("name", code);
        MarketDetailsActivity details = Robolectric.buildActivity(MarketDetailsActivity.class, intent).setup().get();
        BarLineChartBase chart = (BarLineChartBase) details.findViewById(R.id.lineChart);
        Ui.await(() -> chart.getData() != null);
        assertEquals(slots, chart.getXAxis().getAxisMaximum(), 0f);
        List<? extends Entry> points = points(chart);
        // Minutes are counted from midnight of the first point's date, so a point at 01:00 the
        // next day is minute 1500, matching the session bounds above 24 hours.
        LocalDateTime day = time(points.get(0)).toLocalDate().atStartOfDay();
        // close is the previous close from bidPrice1_tv; far tracks the largest distance of any
        // point from it.
        float close = Float.parseFloat(text(details, R.id.bidPrice1_tv)), far = 0;
        Set<Float> prices = new HashSet<>();
        for (int i = 0; i < points.size(); i++) {
            // Each point's x is its index and its time maps to the same slot, so no trading minute
            // is skipped or doubled.
            assertEquals(i, points.get(i).getX(), 0f);
            assertEquals(i, slot(Duration.between(day, time(points.get(i))).toMinutes(), sessions));
            far = Math.max(far, Math.abs(points.get(i).getY() - close));
            prices.add(points.get(i).getY());
        }
        // Centred on the previous close, half as far again as the farthest price; 15 when all prices are one.
        float top = chart.getAxisLeft().getAxisMaximum(), bottom = chart.getAxisLeft().getAxisMinimum();
        // For example, close 2300 and farthest price 2310 give far 10, so the axis runs from 2285
        // to 2315.
        assertEquals(close, (top + bottom) / 2, 0.01f);
        assertEquals(prices.size() > 1 ? 1.5f * far : 15f, top - close, 0.01f);
        // The screen is finished before the next code opens its own screen.
        details.finish();
    }

    /** Minutes from a session's start; each later session starts one slot after the end of the one before. */
    private static int slot(long minute, int... sessions) {
        // For SH0001, 13:05 is minute 785: it is outside the first session, so base becomes 125,
        // and 785-780 = 5 gives slot 130. Minutes outside every session return -1, which fails the
        // caller's assertion.
        int base = 0;
        for (int s = 0; s < sessions.length; s += 2) {
            if (minute >= sessions[s] && minute <= sessions[s + 1]) {
                return base + (int) (minute - sessions[s]);
            }
            base += sessions[s + 1] - sessions[s] + 1;
        }
        return -1;
    }

    /** J16: 日K draws the newest 60 of the 100 bars with their MA lines; a long press shows the bar's OHLC strip. */
    @Test
    public void dayKLineWithMovingAveragesAndLongPress() {
        MarketDetailsActivity details = openFromHome(Ui.main(), "现货黄金");
        TabLayout periods = (TabLayout) details.findViewById(R.id.tabLayout);
        // All 8 period tabs exist before tab 1, 日K, is selected.
        Ui.await(() -> periods.getTabCount() == 8);
        periods.getTabAt(1).select();
        View kline = fragment(details, KLineFragment.class).getView();
        BarLineChartBase chart = (BarLineChartBase) kline.findViewById(R.id.combinedChart);
        Ui.await(() -> chart.getData() != null);
        List<DataSet> sets = chart.getData().getDataSets(); // MA5, MA10, MA20, MA30, candles
        List<? extends Entry> candles = sets.get(4).getValues();
        assertEquals(60, candles.size());
        for (Entry candle : candles) {
            KLineBean bar = (KLineBean) candle.getData();
            float[] ma = {bar.getMA5(), bar.getMA10(), bar.getMA20(), bar.getMA30()};
            for (int line = 0; line < 4; line++) {
                // The MA entry at the candle's x index should hold the bean's value, so each MA
                // line shares the candles' x positions.
                assertEquals(ma[line], sets.get(line).getValues().get((int) candle.getX()).getY(), 0f);
            }
        }
        // The last candle is newer than the first, so bars run oldest to newest.
        assertTrue(bean(last(candles)).getDataTime().compareTo(bean(candles.get(0)).getDataTime()) > 0);

        KLineBean pressed = bean(candles.get(30));
        // pixelX converts chart x 30 to a screen x; the press is at half the chart's height.
        float x = chart.getViewPortHandler().pixelX(30), y = chart.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent, and the 800 ms wait lets it count as a long press.
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        Ui.pass(800);
        assertEquals(View.VISIBLE, details.findViewById(R.id.klineInfo_ll).getVisibility());
        assertEquals("开 " + pressed.getOpenPrice(), text(details, R.id.open_tv));
        assertEquals("收 " + pressed.getClosePrice(), text(details, R.id.close_tv));
        assertEquals("MA5:" + pressed.getMA5(), ((TextView) kline.findViewById(R.id.tv1)).getText().toString());
    }

    /** J16 rules: each indicator tab plots its series on its own line, 60 bars, the bean of a bar on each. */
    @Test
    public void indicatorSeriesGoToTheirLines() {
        MarketDetailsActivity details = openFromHome(Ui.main(), "现货黄金");
        TabLayout periods = (TabLayout) details.findViewById(R.id.tabLayout);
        Ui.await(() -> periods.getTabCount() == 8);
        periods.getTabAt(2).select(); // 周K
        View kline = fragment(details, KLineFragment.class).getView();
        // This TabLayout is searched in the fragment's view, so it is the indicator tabs and not
        // the period tabs of the same id in the activity.
        TabLayout indicators = (TabLayout) kline.findViewById(R.id.tabLayout);

        // RSI is the indicator shown before any indicator tab is selected.
        List<DataSet> rsi = indicator(((RSIChartLine) kline.findViewById(R.id.rsi_line)).getChart());
        for (Entry e : rsi.get(0).getValues()) {
            KLineBean bar = bean(e);
            assertLines(rsi, e, bar.getRSI6(), bar.getRSI12(), bar.getRSI24());
        }
        indicators.getTabAt(1).select();
        List<DataSet> kdj = indicator(((KDJChartLine) kline.findViewById(R.id.kdj_line)).getChart());
        for (Entry e : kdj.get(0).getValues()) {
            KLineBean bar = bean(e);
            assertLines(kdj, e, bar.getKDJ_K(), bar.getKDJ_D(), bar.getKDJ_J());
        }
        indicators.getTabAt(2).select();
        List<DataSet> macd = indicator(((MACDChartLine) kline.findViewById(R.id.macd_line)).getChart()); // DEA, DIF, bars
        for (Entry e : macd.get(0).getValues()) {
            KLineBean bar = bean(e);
            assertLines(macd, e, bar.getDEA(), bar.getDIF(), bar.getMACD());
        }
    }

    /**
     * Each indicator chart has three data sets of 60 entries, one per bar.
     */
    private static List<DataSet> indicator(BarLineChartBase chart) {
        Ui.await(() -> chart.getData() != null);
        List<DataSet> sets = chart.getData().getDataSets();
        assertEquals(3, sets.size());
        for (DataSet set : sets) {
            assertEquals(60, set.getValues().size());
        }
        return sets;
    }

    private static void assertLines(List<DataSet> sets, Entry first, float... values) {
        for (int line = 0; line < values.length; line++) {
            // The entry at the first line's x must sit at that x and carry the bean's value for
            // this line.
            Entry e = sets.get(line).getValues().get((int) first.getX());
            assertEquals(first.getX(), e.getX(), 0f);
            assertEquals(values[line], e.getY(), 0f);
        }
    }

    private static KLineBean bean(Entry e) {
        return (KLineBean) e.getData();
    }

    private static LocalDateTime time(Entry e) {
        // Parses the point's transactionTime with the pattern its text is expected to have.
        return LocalDateTime.parse(((MinutesBean) e.getData()).getTransactionTime(), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    private static List<? extends Entry> points(BarLineChartBase chart) {
        return chart.getData().getDataSets().get(0).getValues();
    }

    private static Entry last(List<? extends Entry> points) {
        return points.get(points.size() - 1);
    }

    private static <T extends Fragment> T fragment(MarketDetailsActivity details, Class<T> type) {
        // A one-element array lets the lambda store the match; the last matching fragment with a
        // view is returned.
        Fragment[] found = new Fragment[1];
        Ui.await(() -> {
            for (Fragment f : details.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) {
                    found[0] = f;
                }
            }
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A person's tap on the row of the home strip that shows this name. */
    static MarketDetailsActivity openFromHome(MainActivity main, String name) {
        // The row is found by its text; the tap is a DOWN and an UP 50 ms apart at the row's
        // centre, in the strip's coordinates since getLeft and getTop are relative to the strip.
        RecyclerView strip = (RecyclerView) main.findViewById(R.id.marketRecycle);
        View[] row = new View[1];
        Ui.await(() -> (row[0] = rowWith(strip, name)) != null);
        float x = row[0].getLeft() + row[0].getWidth() / 2f, y = row[0].getTop() + row[0].getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        return Ui.next(MarketDetailsActivity.class);
    }

    private static View rowWith(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            list.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                return list.getChildAt(i);
            }
        }
        // null until a row with the text is laid out, so the caller's await keeps trying.
        return null;
    }
}
