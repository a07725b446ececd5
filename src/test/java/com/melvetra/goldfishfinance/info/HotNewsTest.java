/*
 * Covers the hot-news tab and its pages: banner and row taps, the read count updated on return,
 * paging, sharing, favouriting after a forced login, opening a page from its id alone, and
 * deleting a favourite. `Backend.records` and `last` are read as lists of field maps for each kind
 * of request, so the tests can check what was sent. `logOut` runs after every test, so a login
 * made in one test does not carry into the next.
 */
package com.melvetra.goldfishfinance.info;

import static com.melvetra.goldfishfinance.Backend.last;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.melvetra.goldfishfinance.AppTestRunner;
import com.melvetra.goldfishfinance.Backend;
import com.melvetra.goldfishfinance.MainActivity;
import com.melvetra.goldfishfinance.R;
import com.melvetra.goldfishfinance.Ui;
import com.melvetra.goldfishfinance.activity.HotNewsCollectActivity;
import com.melvetra.goldfishfinance.activity.HotNewsDetailsActivity;
import com.melvetra.goldfishfinance.activity.LoginActivity;
import com.melvetra.goldfishfinance.adapter.HotNewsAdapter;
import com.melvetra.goldfishfinance.config.AppConfig;
import com.melvetra.goldfishfinance.database.UserPrefs;
import com.melvetra.goldfishfinance.http.HttpUtil;
import com.melvetra.goldfishfinance.http.ResponseCallback;
import com.superrecycleview.superlibrary.recycleview.swipemenu.SuperSwipeMenuLayout;
import com.youth.banner.Banner;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(AppTestRunner.class)
public class HotNewsTest {

    /** UserPrefs keeps the prefs of the first application in a static field: a login would outlive its test. */
    @After
    public void logOut() {
        UserPrefs.logout();
    }

    /** J21: banner opens its news; a row opens its news and gets its new read count back; the last row brings page 2. */
    @Test
    public void bannerRowsAndPages() {
        MainActivity main = InfoUi.infoTab(2);
        RecyclerView list = main.findViewById(R.id.recycleNews);
        Ui.await(() -> Ui.texts(main).contains("美联储会议纪要偏鸽 | 多数官员认为年内仍有降息空间，美元指数应声回落。 | 美联储"));
        // Banner page 1 is the 央行连续增持黄金 item, whose id is "1".
        InfoUi.tapBanner((Banner) main.findViewById(R.id.bannerNews), 1);   // 央行连续增持黄金
        // `getNextStartedActivity` removes the intent from the queue, so the row's activity opened
        // later is not mixed up with the banner's.
        Intent banner = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HotNewsDetailsActivity.class.getName(), banner.getComponent().getClassName());
        assertEquals("1", banner.getStringExtra("hotNewsId"));

        // This same TextView is checked after the page closes: it must show the number read here
        // plus one.
        TextView reads = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tvCheck);
        int before = Integer.parseInt(reads.getText().toString());
        InfoUi.tapRow(list, 2);   // the banner header, then 美联储会议纪要偏鸽
        ActivityController<HotNewsDetailsActivity> page = InfoUi.open(HotNewsDetailsActivity.class);
        assertEquals("2", page.get().getIntent().getStringExtra("hotNewsId"));
        assertTrue(page.get().getIntent().getStringExtra("contentUrl").endsWith("/h5/news/2"));
        Ui.await(() -> page.get().findViewById(R.id.right_img).getVisibility() == View.VISIBLE);
        page.pause().stop().destroy();
        // The new read count comes back only after the detail page closes.
        Ui.await(() -> reads.getText().toString().equals(String.valueOf(before + 1)));

        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // Six items in the data once page 2 has been added to page 1.
        Ui.await(() -> ((HotNewsAdapter) list.getAdapter()).getData().size() == 6);
        // Position 6 holds page 2 content; scrolling binds it so its title can be found.
        list.scrollToPosition(6);
        Ui.await(() -> Ui.texts(main).contains("金价创历史新高后回调"));
    }

    /** J22: read a news page, share it to QQ, favour it while logged out: log in and the page adds it; closing ends the view. */
    @Test
    public void readShareFavouriteAfterLogin() {
        MainActivity main = InfoUi.infoTab(2);
        RecyclerView list = main.findViewById(R.id.recycleNews);
        Ui.await(() -> ((HotNewsAdapter) list.getAdapter()).getData().size() > 2);
        // The current record count becomes the index of the view record this test's page adds.
        int views = Backend.records("view").size();
        InfoUi.tapRow(list, 3);   // OPEC+延长减产至年底
        ActivityController<HotNewsDetailsActivity> page = InfoUi.open(HotNewsDetailsActivity.class);
        HotNewsDetailsActivity detail = page.get();
        View more = detail.findViewById(R.id.right_img);
        Ui.await(() -> more.getVisibility() == View.VISIBLE);
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.wvNewsDetails)).getLastLoadedUrl().endsWith("/h5/news/3"));

        more.performClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.findViewById(R.id.llMoreShare).performClick();
        // Item 2 is the third channel offered, QQ.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);   // Wechat, WechatMoments, QQ, …
        // Waits for the share record, then checks it names the news shown.
        Ui.await(() -> "QQ".equals(last("share").get("shareChannel")));
        assertEquals("3", last("share").get("hotNewsId"));

        more.performClick();
        menu.findViewById(R.id.llMoreCollect).performClick();
        // Favouriting while logged out opens the login screen; after logging in, the page
        // completes the favourite itself.
        Ui.logIn(Ui.next(LoginActivity.class), Ui.PHONE, Ui.PASSWORD);
        Ui.await(() -> "收藏成功".equals(Ui.toast()));
        // The popup's content view read earlier is reused, so its label is seen switching to 取消收藏.
        assertEquals("取消收藏", ((TextView) menu.findViewById(R.id.llMoreCollect)).getText().toString());

        page.pause().stop().destroy();   // the page view it opened is closed
        // The record at index `views` is the one this page opened; its close time is filled in
        // once the page is destroyed.
        Ui.await(() -> Backend.records("view").get(views).get("closeTime") != null);
        assertEquals("3", Backend.records("view").get(views).get("itemId"));
    }

    /** J22 rule: a news page opened with its id alone (a push that names no page) shows the page the server gives. */
    @Test
    public void newsPageFromItsIdAlone() {
        // No `contentUrl` extra, so the page has to get its URL from the server by id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HotNewsDetailsActivity.class).putExtra("hotNewsId", "3");
        ActivityController<HotNewsDetailsActivity> page = Robolectric.buildActivity(HotNewsDetailsActivity.class, intent).setup();
        Ui.await(() -> page.get().findViewById(R.id.right_img).getVisibility() == View.VISIBLE);
        String shown = shadowOf((WebView) page.get().findViewById(R.id.wvNewsDetails)).getLastLoadedUrl();
        // The null check runs first so a missing URL fails with the shown value instead of a
        // NullPointerException.
        assertTrue(String.valueOf(shown), shown != null && shown.endsWith("/h5/news/3"));
        page.pause().stop().destroy();
    }

    /** J23: 收藏 in the info title bar asks a logged-out user to log in, then lists the favourites; delete one. */
    @Test
    public void deleteAFavourite() {
        MainActivity main = InfoUi.infoTab(2);
        main.findViewById(R.id.titleBar_info).findViewById(R.id.right_menu).performClick();
        ActivityController<HotNewsCollectActivity> page = InfoUi.open(HotNewsCollectActivity.class);
        // The favourites page waits paused and stopped while the login and the favourite post
        // happen.
        page.pause().stop();
        Ui.logIn(Ui.next(LoginActivity.class), Ui.PHONE, Ui.PASSWORD);
        AtomicBoolean saved = new AtomicBoolean();   // a favourite saved earlier: 日元跌至34年低位
        // Saves news id 4 as the logged-in user through the same HTTP client; `onFinished` sets
        // the flag the wait below polls.
        HttpUtil.postJson(AppConfig.BASE_URL + "/news/addFavorites", "{\"hotNewsId\":\"4\"}", new ResponseCallback<String>() {
            @Override
            public void onFinished() {
                saved.set(true);
            }
        });
        Ui.await(saved::get);
        // Restarting and resuming the page makes it show the favourite just saved.
        page.restart().resume();
        HotNewsCollectActivity collect = page.get();
        Ui.await(() -> Ui.texts(collect).contains("日元跌至34年低位"));

        RecyclerView list = collect.findViewById(R.id.recyclerView);
        // Position 1 is the newest favourite, after the pull-to-refresh header at position 0.
        View row = list.findViewHolderForAdapterPosition(1).itemView;   // newest first, after the pull header
        ((SuperSwipeMenuLayout) row).openMenu();
        row.findViewById(R.id.btDelete).performClick();
        Ui.await(() -> "已取消收藏".equals(Ui.toast()));
        // The row must disappear as well as the toast appearing.
        Ui.await(() -> !Ui.texts(collect).contains("日元跌至34年低位"));
    }
}
