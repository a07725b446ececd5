/*
 * Tests the flash-news list in the info tab: paging, a push message that shows an unread strip,
 * how tags, colours and stars are drawn, reloading after switching tabs, and closing the app while
 * the first page is still loading. Rows are reached through `row`, which scrolls and waits for a
 * bound view holder. `tag`, `colour` and `stars` read a row's widgets into plain values for
 * assertions. Paging is driven by scrolling to the last adapter position and waiting for the item
 * count to grow.
 */
package com.melvetra.goldfishfinance.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.melvetra.goldfishfinance.AppTestRunner;
import com.melvetra.goldfishfinance.MainActivity;
import com.melvetra.goldfishfinance.R;
import com.melvetra.goldfishfinance.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(AppTestRunner.class)
public class FlashNewsTest {

    /** J19: 市场快讯 shows data and text rows, the last row brings page 2, a push "industry_3" drops the unread strip. */
    @Test
    public void flashNewsPagesAndUnreadStrip() {
        MainActivity main = InfoUi.infoTab(0);
        // Data rows appear as title, then previous, expected and published values; the wait ends
        // once page 1 is bound.
        Ui.await(() -> Ui.texts(main).contains("美国4月非农就业人数(万人) | 前值： | 30.3 | 预期： | 24.0 | 公布： | 17.5"));
        RecyclerView list = main.findViewById(R.id.list_rv);
        // Scrolling to the last row triggers the next page's load.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Ui.await(() -> list.getAdapter().getItemCount() > 7);   // page 2 and the end-of-list footer
        // Position 6 lies on page 2; scrolling there binds it so its text can be found.
        list.scrollToPosition(6);
        Ui.await(() -> Ui.texts(main).contains("【快讯】日本财务大臣：密切关注汇率波动。"));

        // A JPush message-received broadcast with the app's package as category, the form the
        // app's receiver is sent. The strip text must then report 3 new messages.
        Intent push = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory(main.getPackageName()).putExtra(JPushInterface.EXTRA_MESSAGE, "industry_3");
        main.sendBroadcast(push);
        Ui.pass(200);
        // The unread strip is the most recent PopupWindow the application shadow has seen.
        PopupWindow strip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals(true, strip.isShowing());
        assertEquals("有3条新消息，下拉刷新查看", ((TextView) strip.getContentView()).getText().toString());
    }

    /** Rule: tags are the entries with 利多/利空, the first 金银 entry (else the last) colours the value, stars as weighted. */
    @Test
    public void tagsColoursAndStars() {
        MainActivity main = InfoUi.infoTab(0);
        RecyclerView list = main.findViewById(R.id.list_rv);
        Ui.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 5);
        // Rows 0, 2 and 4 are data rows; rows 1 and 3 are text rows.
        View nfp = row(list, 0);    // "金银利多 美元利空", 3 stars
        assertEquals("金银利多|美元利空", tag(nfp, R.id.ld_tv) + "|" + tag(nfp, R.id.lk_tv));
        // The nfp row has a 金银 entry (利多), which turns the value red. The pmi row has none, so its
        // last entry, 美元利空, decides and the value is green.
        assertEquals(Color.parseColor("#cf301d"), colour(nfp, R.id.tvCalActual));
        assertEquals(Color.WHITE, colour(nfp, R.id.ld_tv));
        assertEquals(3, stars(nfp));
        View pmi = row(list, 2);    // "人民币利多 美元利空", 2 stars
        assertEquals("人民币利多|美元利空", tag(pmi, R.id.ld_tv) + "|" + tag(pmi, R.id.lk_tv));
        assertEquals(Color.parseColor("#24ce31"), colour(pmi, R.id.tvCalActual));
        assertEquals(Color.parseColor("#cf301d"), colour(pmi, R.id.ld_tv));
        assertEquals(2, stars(pmi));
        View gdp = row(list, 4);    // "欧元利空", 1 star, not yet published
        // "-" means a hidden tag: the gdp row has no 利多 entry, and "--" stands for a value not yet
        // published.
        assertEquals("-|欧元利空|--", tag(gdp, R.id.ld_tv) + "|" + tag(gdp, R.id.lk_tv) + "|" + tag(gdp, R.id.tvCalActual));
        assertEquals(1, stars(gdp));
        // Text rows differ only in content colour: row 1 red, row 3 black.
        assertEquals(Color.parseColor("#cf301d"), colour(row(list, 1), R.id.content_tv));
        assertEquals(Color.BLACK, colour(row(list, 3), R.id.content_tv));
    }

    /** J19 rule: 快讯 shown again after its last page reloads, and paged to its end gets its end row again. */
    @Test
    public void lastPageAgainAfterRevisit() {
        MainActivity main = InfoUi.infoTab(0);
        RecyclerView list = main.findViewById(R.id.list_rv);
        TabLayout tabs = main.findViewById(R.id.tabInfo);
        Ui.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 5);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Ui.await(() -> list.getAdapter().getItemCount() > 7);   // page 2 and the end-of-list footer
        // Keeping the first adapter lets the wait below tell a fresh reload apart from the old
        // list.
        RecyclerView.Adapter<?> first = list.getAdapter();
        tabs.getTabAt(1).select();
        Ui.pass(300);
        tabs.getTabAt(0).select();
        Ui.await(() -> list.getAdapter() != first && list.getAdapter().getItemCount() >= 5);
        // The scroll runs inside the condition, so each poll moves to the new last row and loads
        // pages until the end footer's text appears.
        Ui.await(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return Ui.texts(main).contains("没有更多数据了");
        });
    }

    /** J19 rule: the app closed while 快讯's first page is on its way closes quietly. */
    @Test
    public void closedBeforeFirstPage() {
        // Waits for home's content and pauses 1000 ms, then opens the info tab and runs its
        // fragment transaction at once.
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = app.get();
        Ui.await(() -> Ui.texts(main).contains("金价守稳2320，逢低布局多单"));
        Ui.pass(1000);
        main.findViewById(R.id.zx_rl).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        // the tab's pages are laid out at once, as the next frame would, with no reply handled in between
        View screen = main.getWindow().getDecorView();
        // Measures and lays out the whole window at its current size with EXACTLY specs, so the
        // tab's pages are created at once.
        screen.measure(View.MeasureSpec.makeMeasureSpec(screen.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screen.getHeight(), View.MeasureSpec.EXACTLY));
        screen.layout(screen.getLeft(), screen.getTop(), screen.getRight(), screen.getBottom());
        assertNotNull(main.findViewById(R.id.list_rv));
        // Destroys the activity while the first page's reply is still pending; the later 1000 ms
        // lets that reply arrive after destruction. The test passes if nothing throws.
        app.pause().stop().destroy();
        Ui.pass(1000);
    }

    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // The holder exists only after the scroll has been laid out, so this waits instead of
        // reading it straight away.
        Ui.await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String tag(View row, int id) {
        TextView tag = row.findViewById(id);
        // Hidden tags read as "-", so a hidden tag differs from a visible empty one.
        return tag.getVisibility() == View.VISIBLE ? tag.getText().toString() : "-";
    }

    private static int colour(View row, int id) {
        return ((TextView) row.findViewById(id)).getCurrentTextColor();
    }

    /**
     * Counts which of the three star views have a background created from `star_select`, giving 0
     * to 3.
     */
    private static int stars(View row) {
        int shown = 0;
        for (int id : new int[]{R.id.ivStarOne, R.id.ivStarTwo, R.id.ivStarThree}) {
            if (shadowOf(row.findViewById(id).getBackground()).getCreatedFromResId() == R.mipmap.star_select) {
                shown++;
            }
        }
        return shown;
    }
}
