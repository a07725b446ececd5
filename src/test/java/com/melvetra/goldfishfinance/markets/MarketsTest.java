/*
 * Robolectric tests of the markets screen, which is opened from the home screen's more entry, and
 * of its watchlist editor. Each test drives MainActivity through markets(), which clicks the entry
 * and builds MarketsActivity from the intent that click started. list() then finds a pager page's
 * RecyclerView by its FragmentPagerAdapter tag, and codes() and market() read the rows back from
 * its BaseQuickAdapter data. toggle() opens FreeMarketsActivity the same way and taps one quote's
 * button, so two calls in a row add the quote and then remove it. The upgrade test rewrites the
 * database before anything is launched, so DbUtils.initDb reopens it at the older version.
 */
package com.melvetra.goldfishfinance.markets;

import static com.melvetra.goldfishfinance.home.Helpers.row;
import static com.melvetra.goldfishfinance.home.Helpers.started;
import static com.melvetra.goldfishfinance.home.Helpers.tap;
import static com.melvetra.goldfishfinance.home.Helpers.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melvetra.goldfishfinance.AppTestRunner;
import com.melvetra.goldfishfinance.MainActivity;
import com.melvetra.goldfishfinance.R;
import com.melvetra.goldfishfinance.Ui;
import com.melvetra.goldfishfinance.activity.FreeMarketsActivity;
import com.melvetra.goldfishfinance.activity.MarketDetailsActivity;
import com.melvetra.goldfishfinance.activity.MarketsActivity;
import com.melvetra.goldfishfinance.bean.Market;
import com.melvetra.goldfishfinance.database.DbUtils;
import com.melvetra.goldfishfinance.home.Helpers;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.xutils.DbManager;

@RunWith(AppTestRunner.class)
public class MarketsTest {

    /** J12: home's 更多 opens the exchanges as tabs; an exchange lists its local quotes with the server's live prices. */
    @Test
    public void browseMarketsByExchange() {
        MarketsActivity markets = markets();
        TabLayout tabs = (TabLayout) markets.findViewById(R.id.tab_more);
        assertEquals("自选", tabs.getTabAt(0).getText());
        assertEquals("国际黄金", tabs.getTabAt(1).getText());
        // Seven tabs in all: the watchlist tab at index 0, then six exchanges, which the upgrade
        // test lists by title.
        assertEquals(7, tabs.getTabCount());
        RecyclerView watchlist = list(markets, 0);
        // The watchlist is compared through the adapter's data rather than the drawn rows, so both
        // the order and the membership of the quote codes must match.
        Ui.await(() -> codes(watchlist).equals(List.of("XAU", "XAG", "AUTD", "OIL0", "EUR", "SH0001")));

        // The TabLayout's first child is its strip of tab views, so child 1 of that strip is the
        // second tab.
        tap(((ViewGroup) tabs.getChildAt(0)).getChildAt(1)); // 国际黄金
        ViewPager pager = (ViewPager) markets.findViewById(R.id.vp_tab_more);
        assertEquals(1, pager.getCurrentItem());
        // Gives the tab selection time to settle before the pager's scroll is stepped by hand
        // below.
        Ui.pass(600);
        pager.computeScroll(); // the slide's frames, which Robolectric does not draw
        pager.computeScroll();
        RecyclerView gold = list(markets, 1);
        // A price other than the "--" placeholder on row 2 shows that server prices have reached
        // this list. Only after that are the checks on rows 3 and 0 meaningful.
        Ui.await(() -> codes(gold).equals(List.of("XAU", "HKG", "XAG", "XAP", "XPD", "TWGD")) && !"--".equals(text(row(gold, 2), R.id.currentPrices)));
        assertEquals("--", text(row(gold, 3), R.id.currentPrices)); // 现货白金: no price from the server
        // Kept to compare with a later tick. The check below only asks that the text change, not
        // in which direction.
        String before = text(row(gold, 0), R.id.currentPrices);
        Ui.await(() -> !before.equals(text(row(gold, 0), R.id.currentPrices))); // ticks on topic-exchange1
        tap(row(gold, 1));
        // Only the launching intent's extras are checked; the details screen itself is not built
        // here.
        Intent details = started(MarketDetailsActivity.class);
        assertEquals("HKG", details.getStringExtra("code"));
        assertEquals("香港黄金", details.getStringExtra("name"));
    }

    /** J13: a logged-in user adds a quote of an exchange, then removes it; the watchlist follows each time. */
    @Test
    public void editWatchlist() {
        // Login comes before markets(), so the markets screen and its editor are built for that
        // session.
        Ui.login();
        MarketsActivity markets = markets();
        RecyclerView watchlist = list(markets, 0);
        // The first toggle adds HKG, which appears at the end of the watchlist as the next await
        // expects. The second toggle on the same button removes it again.
        toggle(markets, "添加交易品成功");
        Ui.await(() -> codes(watchlist).equals(List.of("XAU", "XAG", "AUTD", "OIL0", "EUR", "SH0001", "HKG")));
        toggle(markets, "删除交易品成功");
        Ui.await(() -> codes(watchlist).equals(List.of("XAU", "XAG", "AUTD", "OIL0", "EUR", "SH0001")));
    }

    /** An install at database version 121 takes the steps of 122 to 124 in turn: the tabs and quotes of a fresh one. */
    @Test
    public void olderDatabaseUpgradesToTheFreshMarkets() throws Exception {
        // Turns a fresh database into what a version 121 install holds: no sort column, no
        // exchange 8 or its quotes, and status 1 on every exchange and quote.
        DbManager db = DbUtils.getDb();
        db.execNonQuery("ALTER TABLE quotation_exchange DROP COLUMN sort");
        db.execNonQuery("DELETE FROM quotation_exchange WHERE id = 8");
        db.execNonQuery("DELETE FROM quotation WHERE exchangeId = 8");
        db.execNonQuery("UPDATE quotation_exchange SET status = 1");
        db.execNonQuery("UPDATE quotation SET status = 1");
        // The version is set lower and the database is closed before DbUtils.initDb, so the
        // reopened database starts from version 121.
        db.getDatabase().setVersion(121);
        db.close();
        DbUtils.initDb();

        MarketsActivity markets = markets();
        TabLayout tabs = (TabLayout) markets.findViewById(R.id.tab_more);
        // Titles are collected as Strings because getText returns a CharSequence, which would not
        // equal the expected List of String.
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        // The order must match a fresh install's, so the upgrade has to bring back the removed
        // exchange in its place among the others.
        assertEquals(List.of("自选", "国际黄金", "全球股指", "原油IPE", "上海黄金", "广贵交易所", "国际外汇"), titles);
        RecyclerView gold = list(markets, 1);
        Ui.await(() -> codes(gold).equals(List.of("XAU", "HKG", "XAG", "XAP", "XPD", "TWGD")));
    }

    /** Opens the editor with 添加, taps 香港黄金's button on the first exchange's local quotes, and goes back. */
    private static void toggle(MarketsActivity markets, String toast) {
        // Clicking the add icon only starts FreeMarketsActivity. Robolectric does not launch
        // started activities, so the editor is built by hand from that intent.
        markets.findViewById(R.id.iv_add_market).performClick();
        ActivityController<FreeMarketsActivity> edit = Robolectric.buildActivity(FreeMarketsActivity.class,
                started(FreeMarketsActivity.class)).setup();
        RecyclerView gold = list(edit.get(), 0);
        // The row null check matters: the adapter data can hold HKG before its row view exists,
        // and the tap below needs that view.
        Ui.await(() -> codes(gold).equals(List.of("XAU", "HKG", "XAG", "XAP", "XPD", "TWGD")) && row(gold, 1) != null);
        // A getSelected of 1 marks a quote that is already on the watchlist; XAU is checked as a
        // quote known to be selected.
        assertEquals(1, market(gold, 0).getSelected()); // 现货黄金 is on the watchlist
        tap(row(gold, 1).findViewById(R.id.btnAddQuo));
        // Only the toast text tells an add from a remove, so each call's tap must hit the opposite
        // state from the previous call.
        Ui.await(() -> toast.equals(Ui.toast()));
        // The editor is torn down so that the next toggle builds a new one from a new intent.
        edit.pause().stop().destroy();
    }

    /**
     * Opens the markets screen from home. It waits until the more entry has a click listener,
     * because a click before that would start nothing, then builds MarketsActivity from the
     * started intent.
     */
    private static MarketsActivity markets() {
        MainActivity main = Ui.main();
        View more = main.findViewById(R.id.more_ll);
        Ui.await(more::hasOnClickListeners);
        more.performClick();
        return Robolectric.buildActivity(MarketsActivity.class, started(MarketsActivity.class)).setup().get();
    }

    /** The list on the pager's page at this position (FragmentPagerAdapter tags its pages so). */
    private static RecyclerView list(FragmentActivity activity, int page) {
        // Only two pagers are handled: vp_tab_more for MarketsActivity, and vpAdd for any other
        // activity, such as the editor.
        int pager = activity instanceof MarketsActivity ? R.id.vp_tab_more : R.id.vpAdd;
        // For example, pager id P and page 1 give the tag "android:switcher:P:1".
        String tag = "android:switcher:" + pager + ":" + page;
        // Both the fragment and its view are awaited, since a page fragment can be added before
        // its view has been created.
        Ui.await(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null
                && activity.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        return (RecyclerView) activity.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.recyclerView);
    }

    /**
     * Throws ClassCastException if the list's adapter is not a BaseQuickAdapter or if the item at
     * that position is not a Market.
     */
    private static Market market(RecyclerView list, int position) {
        return (Market) ((BaseQuickAdapter<?>) list.getAdapter()).getData().get(position);
    }

    /**
     * Maps each data item to its quotation code in adapter order, for whole-list equality checks;
     * an empty adapter gives an empty list.
     */
    private static List<String> codes(RecyclerView list) {
        List<String> codes = new ArrayList<>();
        for (Object market : ((BaseQuickAdapter<?>) list.getAdapter()).getData()) {
            codes.add(((Market) market).getQuotationCode());
        }
        return codes;
    }
}
