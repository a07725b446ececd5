package com.melvetra.goldfishfinance.home;

import static com.melvetra.goldfishfinance.Backend.last;
import static com.melvetra.goldfishfinance.home.Helpers.find;
import static com.melvetra.goldfishfinance.home.Helpers.pick;
import static com.melvetra.goldfishfinance.home.Helpers.row;
import static com.melvetra.goldfishfinance.home.Helpers.started;
import static com.melvetra.goldfishfinance.home.Helpers.tap;
import static com.melvetra.goldfishfinance.home.Helpers.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.melvetra.goldfishfinance.AppTestRunner;
import com.melvetra.goldfishfinance.MainActivity;
import com.melvetra.goldfishfinance.R;
import com.melvetra.goldfishfinance.Ui;
import com.melvetra.goldfishfinance.activity.BannerQuotationActivity;
import com.melvetra.goldfishfinance.activity.MarketDetailsActivity;
import com.melvetra.goldfishfinance.activity.MarketsActivity;
import com.melvetra.goldfishfinance.activity.OpinionDetailsActivity;
import com.melvetra.goldfishfinance.adapter.MarketSelectAdapter;
import com.melvetra.goldfishfinance.adapter.PointAdapter;
import com.melvetra.goldfishfinance.bean.RoomPoint;
import com.melvetra.goldfishfinance.ui.PointHeadLL;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(AppTestRunner.class)
public class HomeTest {

    private MainActivity main;

    /** J08: the strip shows the watchlist and an add cell, the server's ticks move a price, taps open the screens. */
    @Test
    public void hotQuotesStrip() {
        RecyclerView strip = strip();
        assertEquals("现货黄金", text(row(strip, 0), R.id.name_tv));
        String before = text(row(strip, 0), R.id.val1_tv);
        Ui.await(() -> !before.equals(text(row(strip, 0), R.id.val1_tv)));
        tap(row(strip, 0));
        Intent details = started(MarketDetailsActivity.class);
        assertEquals("XAU", details.getStringExtra("code"));
        assertEquals("现货黄金", details.getStringExtra("name"));
        strip.scrollToPosition(6);
        Ui.pass(200);
        tap(row(strip, 6).findViewById(R.id.llMarketAdd));
        started(MarketsActivity.class);
    }

    /** J08 rule: a tick above the open colours the price red and flashes red (the white row blends into the tint), below green, at the open black. */
    @Test
    public void priceFlashColours() throws Exception {
        RecyclerView strip = strip();
        float open = ((MarketSelectAdapter) strip.getAdapter()).getData().get(0).getOpenQuotation();
        ShadowChoreographer.setPaused(true); // frames follow the clock, so the flash is seen under way
        MqttClient broker = new MqttClient(System.getProperty("goldfish.mqtt"), MqttClient.generateClientId(),
                new MemoryPersistence());
        broker.connect();
        int[] rise = tick(broker, strip, open + 100, true);
        assertEquals(Color.parseColor("#EF3C27"), rise[0]);
        assertTrue("red flash", Color.red(rise[1]) > Color.green(rise[1]));
        Ui.pass(200);
        assertTrue("blending from opaque white", Color.alpha(background(strip)) > 0x3F);
        Ui.pass(1100);
        int[] fall = tick(broker, strip, open - 100, true);
        assertEquals(Color.parseColor("#58B35E"), fall[0]);
        assertTrue("green flash", Color.green(fall[1]) > Color.red(fall[1]));
        Ui.pass(1100);
        assertEquals(Color.BLACK, tick(broker, strip, open, false)[0]);
        broker.disconnect();
    }

    /** J09: a tap on the banner opens the screen its module names, with its params; the second one a web page. */
    @Test
    public void homeBanner() {
        main = Ui.main();
        View banner = main.findViewById(R.id.banner);
        ViewPager pager = (ViewPager) ((ViewGroup) banner).getChildAt(0);
        Ui.await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4);
        tap(banner);
        Intent opinion = started(OpinionDetailsActivity.class);
        assertEquals("1", opinion.getStringExtra("id"));
        assertTrue(opinion.getStringExtra("contentUrl").endsWith("/h5/expert/1"));
        assertTrue(opinion.getBooleanExtra("isNeedFlush", false));
        pager.setCurrentItem(2, false); // a swipe to the second banner
        Ui.pass(100);
        tap(banner);
        assertTrue(started(BannerQuotationActivity.class).getStringExtra("contentUrl").endsWith("/h5/banner/nfp"));
    }

    /** J10: the list shows the first tab's opinions; the other tabs show theirs. */
    @Test
    public void expertOpinionTabs() {
        RecyclerView list = opinions();
        assertEquals("王金明", text(row(list, 1), R.id.tvTeaName));
        tap(row(list, 1).findViewById(R.id.dzsp_ll));
        Ui.await(() -> titles(list).equals(List.of("黄金TD夜盘操作建议", "原油中线布局思路")));
        tap(row(list, 1).findViewById(R.id.jycl_ll));
        Ui.await(() -> titles(list).equals(List.of("美元指数技术面解读")));
    }

    /** J10 rule: the filter sends the teacher, goods and day labels picked; nothing matching shows its message. */
    @Test
    public void opinionFilter() {
        RecyclerView list = opinions();
        filter(list, "王金明", "黄金", "近三天");
        Ui.await(() -> titles(list).equals(List.of("金价守稳2320，逢低布局多单")));
        filter(list, "全部"); // the day grid's, the last of the three
        Ui.await(() -> titles(list).equals(List.of("金价守稳2320，逢低布局多单", "黄金周线收阳，趋势仍偏多")));
        filter(list, "陈远航", "白银");
        Ui.await(() -> Ui.texts(main).contains("暂无数据，请更改筛选条件"));
    }

    /** J10 rule: the last row asks for the next page while pageCond has one; the last page ends the list. */
    @Test
    public void opinionPaging() {
        RecyclerView list = opinions();
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Ui.await(() -> titles(list).size() == 6);
        assertEquals("美债收益率回落利好金价", titles(list).get(5));
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Ui.pass(1000);
        assertEquals(6, titles(list).size());
        assertTrue(Ui.texts(main).contains("没有更多数据了"));
    }

    /** J11: a row opens the opinion; the server counts the view, a share to QQ and the close; the row's counts follow. */
    @Test
    public void readExpertOpinion() {
        RecyclerView list = opinions();
        tap(row(list, 1).findViewById(R.id.tvRoomTilte));
        Intent intent = started(OpinionDetailsActivity.class);
        assertEquals("1", intent.getStringExtra("id"));
        ActivityController<OpinionDetailsActivity> details = Robolectric.buildActivity(OpinionDetailsActivity.class, intent).setup();
        Ui.await(() -> last("view") != null && "1".equals(last("view").get("itemId")));
        details.get().findViewById(R.id.right_menu).performClick();
        ShadowAlertDialog share = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        share.clickOnItem(2); // QQ
        Ui.await(() -> "1".equals(String.valueOf(last("share").get("expertId"))));
        assertEquals("QQ", last("share").get("shareChannel"));
        Map<String, Object> view = last("view");
        details.pause().stop().destroy();
        Ui.await(() -> view.get("closeTime") != null);
        Ui.await(() -> "327".equals(text(row(list, 1), R.id.tvLook)));
        assertEquals("13", text(row(list, 1), R.id.tvShare));
    }

    /** J11 rule: the opinion page, with its scripts on, loads no http resource into an https page. */
    @Test
    public void opinionPageBlocksMixedContent() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OpinionDetailsActivity.class)
                .putExtra("id", "1").putExtra("contentUrl", System.getProperty("goldfish.server") + "/h5/expert/1");
        ActivityController<OpinionDetailsActivity> details = Robolectric.buildActivity(OpinionDetailsActivity.class, intent).setup();
        WebSettings settings = ((WebView) details.get().findViewById(R.id.webOption)).getSettings();
        assertTrue(settings.getJavaScriptEnabled());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, settings.getMixedContentMode());
        details.pause().stop().destroy();
    }

    /** J10 rule: a tab picked while the first tab's next page is on its way shows that tab's opinions alone. */
    @Test
    public void tabPickedWhileNextPageLoads() {
        RecyclerView list = opinions();
        List<String> shown = new ArrayList<>();
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                shown.addAll(titles(list));
            }
        });
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        layOut(list); // the last row asks for page 2
        list.scrollToPosition(0);
        layOut(list);
        row(list, 1).findViewById(R.id.jycl_ll).performClick();
        Ui.await(() -> titles(list).equals(List.of("美元指数技术面解读")));
        Ui.pass(1000);
        assertEquals(List.of("美元指数技术面解读"), titles(list));
        assertFalse(shown.toString(), shown.contains("美债收益率回落利好金价"));
    }

    /** J10 rule: back from a quote's details the filters are the first tab's again, and so are the list and its tab bar. */
    @Test
    public void backFromQuoteShowsFirstTab() {
        RecyclerView list = opinions();
        tap(row(list, 1).findViewById(R.id.dzsp_ll));
        Ui.await(() -> titles(list).equals(List.of("黄金TD夜盘操作建议", "原油中线布局思路")));
        RecyclerView strip = (RecyclerView) main.findViewById(R.id.marketRecycle);
        Ui.await(() -> row(strip, 0) != null);
        tap(row(strip, 0));
        Robolectric.buildActivity(MarketDetailsActivity.class, started(MarketDetailsActivity.class)).setup().pause().stop().destroy();
        Ui.await(() -> titles(list).size() == 5);
        assertEquals("金价守稳2320，逢低布局多单", titles(list).get(0));
        assertEquals(0, ((PointHeadLL) row(list, 1).findViewById(R.id.stick_head_ll)).getSelectedIndex());
    }

    private RecyclerView strip() {
        main = Ui.main();
        RecyclerView strip = (RecyclerView) main.findViewById(R.id.marketRecycle);
        Ui.await(() -> strip.getAdapter() != null && strip.getAdapter().getItemCount() == 7 && row(strip, 0) != null);
        return strip;
    }

    private RecyclerView opinions() {
        main = Ui.main();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recycleHome);
        Ui.await(() -> titles(list).size() == 5 && row(list, 1) != null);
        return list;
    }

    /** Lays the list out at once, as its next frame would, with no reply handled in between. */
    private static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
    }

    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (RoomPoint point : ((PointAdapter) list.getAdapter()).getData()) {
            titles.add(point.getTitle());
        }
        return titles;
    }

    /** Opens the filter from the list's tab bar, picks these labels and confirms. */
    private static void filter(RecyclerView list, String... labels) {
        tap(row(list, 1).findViewById(R.id.search_ll));
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (String label : labels) {
            pick(find(popup, label));
        }
        tap(find(popup, "确定"));
    }

    /**
     * Sends XAU's tick as the server does, again while the server's own ticks come between, until the strip shows it
     * (flashing if asked); returns the price's colour and the row's background.
     */
    private static int[] tick(MqttClient broker, RecyclerView strip, float price, boolean flash) {
        String shown = String.valueOf(price);
        Ui.await(() -> {
            if (shown.equals(text(row(strip, 0), R.id.val1_tv))) {
                return !flash || background(strip) != Color.WHITE;
            }
            try {
                broker.publish("topic-XAU", ("{\"code\":\"XAU\",\"price\":\"" + shown + "\"}").getBytes(), 0, false);
            } catch (MqttException e) {
                throw new IllegalStateException(e);
            }
            return false;
        });
        return new int[]{((TextView) row(strip, 0).findViewById(R.id.val1_tv)).getCurrentTextColor(), background(strip)};
    }

    private static int background(RecyclerView strip) {
        return ((ColorDrawable) row(strip, 0).getBackground()).getColor();
    }
}
