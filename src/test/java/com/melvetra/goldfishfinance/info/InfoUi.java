package com.melvetra.goldfishfinance.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.melvetra.goldfishfinance.MainActivity;
import com.melvetra.goldfishfinance.R;
import com.melvetra.goldfishfinance.Ui;
import com.youth.banner.Banner;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** What the info tests do beyond Ui: open a tab of 资讯, tap list rows and banner pages, keep a screen to close it. */
final class InfoUi {

    private InfoUi() {
    }

    /** MainActivity with the 资讯 tab shown and this inner tab (0 快讯, 1 日历, 2 热点新闻) picked. */
    static MainActivity infoTab(int tab) {
        MainActivity main = Ui.main();
        main.findViewById(R.id.zx_rl).performClick();
        Ui.await(() -> main.findViewById(R.id.tabInfo) != null);
        ((TabLayout) main.findViewById(R.id.tabInfo)).getTabAt(tab).select();
        return main;
    }

    /**
     * Taps the middle of the row at this adapter position, as a finger would (down, then up). A list scrolls back to
     * its top each time a first page lands (a tab reloads when it is shown), so it is scrolled to the row until the
     * row is laid out.
     */
    static void tapRow(RecyclerView list, int position) {
        Ui.await(() -> {
            list.scrollToPosition(position);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + Math.min(row.getHeight(), list.getHeight() - row.getTop()) / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Taps the banner's page of this image number (1 = first image), where its pager has laid it out. */
    static void tapBanner(Banner banner, int number) {
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        int left = pager.getScrollX() + (number - pager.getCurrentItem()) * pager.getWidth();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == left) {
                page.performClick();
                return;
            }
        }
        fail("no banner page " + number);
    }

    /** The screen the app started last, created and shown, kept so that the test can close it. */
    static <T extends Activity> ActivityController<T> open(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity was started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }
}
