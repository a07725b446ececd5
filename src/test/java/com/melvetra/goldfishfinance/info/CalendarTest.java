/*
 * Exercises the calendar tab's week strip and its event detail page. `dayListThenDetail` waits for
 * today's list, switches to Friday and opens the payrolls row. It checks the extras passed to the
 * detail activity, the history rows, the summary fields, the chart values and the axis labels,
 * which it captures by drawing the chart onto a recording Canvas. `weekStripMarksToday` checks
 * each cell's date tag, label and background colour, and that tapping another day greys it while
 * today keeps its colour. Both find the strip's cells through `CELLS`.
 */
package com.melvetra.goldfishfinance.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.melvetra.goldfishfinance.AppTestRunner;
import com.melvetra.goldfishfinance.MainActivity;
import com.melvetra.goldfishfinance.R;
import com.melvetra.goldfishfinance.Ui;
import com.melvetra.goldfishfinance.activity.CalendarDetailsActivity;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class CalendarTest {

    /**
     * Monday-to-Sunday order, so a day's index is `DayOfWeek.getValue() - 1`; the last id is
     * Sunday's cell.
     */
    private static final int[] CELLS = {R.id.llMon, R.id.llTue, R.id.llWed, R.id.llThur, R.id.llFri, R.id.llSat, R.id.llWeek};

    /** J20: tap Friday in the week strip, its events list, tap 非农 → detail with values, history rows and chart. */
    @Test
    public void dayListThenDetail() {
        MainActivity main = InfoUi.infoTab(1);
        // `with(FRIDAY)` stays in the Monday-based week: on a Sunday it gives the Friday two days
        // earlier, on a Monday the Friday four days later.
        LocalDate friday = LocalDate.now().with(DayOfWeek.FRIDAY);
        RecyclerView list = main.findViewById(R.id.recycleCal);
        // Waiting for the first list means its reply has already arrived before the Friday request
        // is made.
        Ui.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);   // today's list first
        main.findViewById(R.id.llFri).performClick();
        Ui.await(() -> Ui.texts(main).contains("09:30 | 官方制造业PMI | 前值： | 50.8 | 预期： | 50.3 | 公布： | 50.4")
                && Ui.texts(main).contains("20:30 | 非农就业人数(万人) | 前值： | 30.3"));
        // Row 1 is the second row of Friday's list, the 20:30 payrolls entry.
        InfoUi.tapRow(list, 1);   // 20:30 非农, published on Fridays

        CalendarDetailsActivity detail = InfoUi.open(CalendarDetailsActivity.class).get();
        assertEquals("US_NFP", detail.getIntent().getStringExtra("code"));
        // `LocalDate.toString` gives ISO `yyyy-MM-dd`, the form expected in the `date` extra.
        assertEquals(friday.toString(), detail.getIntent().getStringExtra("date"));
        Ui.await(() -> Ui.texts(detail).contains("2024-04 | 17.5 | 2024-03 | 30.3 | 2024-02 | 27.5"));
        // Six fields joined with "|" so one assertion compares them all: previous, expected,
        // actual, country, frequency and importance.
        assertEquals("30.3|24.0|17.5|美国|每月|高", text(detail.findViewById(R.id.previousValue_tv))
                + "|" + text(detail.findViewById(R.id.expectedValue_tv)) + "|" + text(detail.findViewById(R.id.currentValue_tv))
                + "|" + text(detail.findViewById(R.id.countryName_tv)) + "|" + text(detail.findViewById(R.id.frequency_tv))
                + "|" + text(detail.findViewById(R.id.concern_tv)));
        List<Float> charted = new ArrayList<>();   // oldest first
        for (Entry entry : ((LineChart) detail.findViewById(R.id.line_chart)).getData().getDataSetByIndex(0).getValues()) {
            charted.add(entry.getY());
        }
        // Five points, oldest first, where the history rows run newest first; the last two values,
        // 30.3 and 17.5, match the two latest months.
        assertEquals("[21.6, 35.3, 27.5, 30.3, 17.5]", charted.toString());
        // its three dates under the chart: the first, the middle and the last month
        LineChart chart = detail.findViewById(R.id.line_chart);
        List<String> drawn = new ArrayList<>();
        // The overriding Canvas records every string the chart draws. `createBitmap` throws for a
        // zero width or height, so the chart must already be laid out.
        chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }
        });
        // `containsAll` ignores order and other drawn text; the first argument prints everything
        // drawn if the check fails.
        assertTrue(drawn.toString(), drawn.containsAll(Arrays.asList("2023-12", "2024-02", "2024-04")));
    }

    /** Rule: the strip holds this week Monday to Sunday, labelled "周" + weekday; today is blue and shows its date. */
    @Test
    public void weekStripMarksToday() {
        MainActivity main = InfoUi.infoTab(1);
        LocalDate today = LocalDate.now();
        LocalDate monday = today.with(DayOfWeek.MONDAY);
        for (int i = 0; i < 7; i++) {
            View cell = main.findViewById(CELLS[i]);
            LocalDate day = monday.plusDays(i);
            assertEquals(day.toString(), cell.getTag());
            // For index 4 the label is "周五" then a space and the two-digit day, e.g. day 3 gives
            // "03"; `label` joins the cell's first two children the same way.
            assertEquals("周" + "一二三四五六日".charAt(i) + " " + String.format("%02d", day.getDayOfMonth()), label(cell));
            assertEquals(day.equals(today) ? Color.parseColor("#4A90E2") : Color.WHITE, background(cell));
        }
        // another day tapped turns grey, today stays marked
        View other = main.findViewById(CELLS[today.getDayOfWeek() == DayOfWeek.MONDAY ? 1 : 0]);
        other.performClick();
        assertEquals(Color.parseColor("#d9dce0"), background(other));
        assertEquals(Color.parseColor("#4A90E2"), background(main.findViewById(CELLS[today.getDayOfWeek().getValue() - 1])));
    }

    /**
     * Assumes each cell is a ViewGroup whose first two children are TextViews: the weekday, then
     * the date.
     */
    private static String label(View cell) {
        ViewGroup group = (ViewGroup) cell;
        return text(group.getChildAt(0)) + " " + text(group.getChildAt(1));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static int background(View cell) {
        // Assumes a plain ColorDrawable background; any other drawable throws ClassCastException
        // here.
        return ((ColorDrawable) cell.getBackground()).getColor();
    }
}
