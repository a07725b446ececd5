/*
 * Robolectric tests of the app's push broadcast handling, all fed through push(). push() sends an
 * intent addressed like the push service's and then idles the main looper, so the receiver has
 * finished before the next line runs. notification() builds a received-notification intent whose
 * extra JSON carries the module, the params and a push time. opened() sends that intent plus the
 * matching opened broadcast and returns the activity intent this started. The first test walks
 * through registration, a custom message and a notification in one session, the second checks
 * routing for each module through check(), and the third builds the demo screen directly.
 */
package com.melvetra.goldfishfinance.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.melvetra.goldfishfinance.AppTestRunner;
import com.melvetra.goldfishfinance.Backend;
import com.melvetra.goldfishfinance.MainActivity;
import com.melvetra.goldfishfinance.R;
import com.melvetra.goldfishfinance.Ui;
import com.melvetra.goldfishfinance.activity.BannerQuotationActivity;
import com.melvetra.goldfishfinance.activity.HotNewsDetailsActivity;
import com.melvetra.goldfishfinance.activity.LiveDetailActivity20170427;
import com.melvetra.goldfishfinance.activity.NewPlayerDetailsActivity;
import com.melvetra.goldfishfinance.activity.OpinionDetailsActivity;
import com.melvetra.goldfishfinance.activity.TestActivity;
import com.melvetra.goldfishfinance.bean.NotifyInfo;
import com.melvetra.goldfishfinance.database.DbUtils;
import com.melvetra.goldfishfinance.ui.UnreadMessagePopup;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class PushTest {

    /**
     * J52: as the push service broadcasts them: a registration id turns every push kind on at the server; a custom
     * message "industry_3" shows the unread strip over the flash news; a notification is kept unread, and opening it
     * shows its screen.
     */
    @Test
    public void pushServiceBroadcasts() throws Exception {
        // Sets a known starting state: the server setting for this id has livePush OFF, so seeing
        // ON later proves the registration broadcast changed it.
        Backend.request("PUT", "/usersetting/pushset", "{\"registrationId\":\"reg-j52\",\"livePush\":\"OFF\"}");
        push(new Intent(JPushInterface.ACTION_REGISTRATION_ID).putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "reg-j52"));
        Ui.await(() -> Backend.request("GET", "/usersetting/push?registrationId=reg-j52", null).contains("\"livePush\":\"ON\""));

        MainActivity main = Ui.main();
        main.findViewById(R.id.zx_rl).performClick();
        // Gives the tab switch time to finish before the custom message arrives.
        Ui.pass(500);
        push(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE, "industry_3"));
        UnreadMessagePopup unread = UnreadMessagePopup.getInstance(main);
        assertTrue(unread.isShowing());
        // The 3 in this text matches the 3 after "industry_" in the pushed message.
        assertEquals("有3条新消息，下拉刷新查看", ((TextView) unread.getContentView()).getText().toString());

        // The URL is built from the goldfish.server system property, so it points at the server
        // the tests run against.
        String url = System.getProperty("goldfish.server") + "/h5/news/1";
        push(notification(7001, "hotNews", "{\"hotNewsId\":\"1\",\"contentUrl\":\"" + url + "\"}")
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "热点新闻").putExtra(JPushInterface.EXTRA_ALERT, "央行连续增持黄金"));
        // The notification id 7001 is the stored row's key, so findById finds the row by it.
        NotifyInfo kept = DbUtils.getDb().findById(NotifyInfo.class, 7001);
        assertEquals("热点新闻", kept.getTitle());
        assertEquals("央行连续增持黄金", kept.getContent());
        assertEquals("2024-05-06 20:00:00", kept.getPushTime());
        // Counting only rows with isRead false checks that the row is stored as unread, not just
        // that it exists.
        assertEquals(1, DbUtils.getDb().selector(NotifyInfo.class).where("id", "=", 7001).and("isRead", "=", false).count());
        // The opened broadcast carries only the id, so the screen and extras checked below have to
        // come from the row stored on receipt.
        push(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7001));
        HotNewsDetailsActivity news = Ui.next(HotNewsDetailsActivity.class);
        assertEquals("1", news.getIntent().getStringExtra("hotNewsId"));
        assertEquals(url, news.getIntent().getStringExtra("contentUrl"));
    }

    /** BannerJumper by module: each opens its screen (from outside an activity) with the params as extras; another opens none. */
    @Test
    public void openedNotificationRoutesByModule() {
        // Each call uses its own notification id, so opening finds only that notification's stored
        // row.
        check(opened(8001, "hotNews", "{\"hotNewsId\":\"5\",\"contentUrl\":\"u5\"}"), HotNewsDetailsActivity.class, "hotNewsId", "5");
        check(opened(8002, "expertView", "{\"id\":\"2\",\"contentUrl\":\"u2\"}"), OpinionDetailsActivity.class, "id", "2");
        check(opened(8003, "quotation", "{\"contentUrl\":\"u3\"}"), BannerQuotationActivity.class, "contentUrl", "u3");
        check(opened(8004, "live", "{\"videoName\":\"早盘直播\",\"videoPath\":\"rtmp://live/1\"}"),
                LiveDetailActivity20170427.class, "videoPath", "rtmp://live/1");
        check(opened(8005, "video", "{\"name\":\"黄金入门\",\"path\":\"http://media/1.mp4\"}"),
                NewPlayerDetailsActivity.class, "path", "http://media/1.mp4");
        // An unknown module starts no activity, so getNextStartedActivity gives null.
        assertNull(opened(8006, "chat", "{}"));
    }

    /** J60 (unreached): the push open demo shows the notification's title and alert. */
    @Test
    public void pushOpenDemoShowsTitleAndAlert() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestActivity.class)
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "早盘提醒").putExtra(JPushInterface.EXTRA_ALERT, "黄金突破2350");
        TestActivity demo = Robolectric.buildActivity(TestActivity.class, intent).setup().get();
        // Each text view's text is followed by " | ", as the expected strings show.
        assertEquals("Title : 早盘提醒  Content : 黄金突破2350 | ", Ui.texts(demo));
        TestActivity bare = Robolectric.buildActivity(TestActivity.class).setup().get();
        assertEquals("用户自定义打开的Activity | ", Ui.texts(bare));
    }

    private static Intent notification(int id, String module, String params) {
        return new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, id)
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"module\":\"" + module + "\",\"params\":" + params + ",\"pushTime\":\"2024-05-06 20:00:00\"}");
    }

    private static Intent opened(int id, String module, String params) {
        push(notification(id, module, params).putExtra(JPushInterface.EXTRA_ALERT, "提醒"));
        push(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, id));
        // Returns the next started activity intent, or null if opening the notification started
        // none.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void check(Intent intent, Class<? extends Activity> screen, String key, String value) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(value, intent.getStringExtra(key));
        // The lookup defaults to true, so this fails when the isNeedFlush extra is missing as well
        // as when it is true.
        assertFalse(intent.getBooleanExtra("isNeedFlush", true));
        // NEW_TASK is required because the screen is started from a receiver, outside an activity.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    /** A broadcast as the push service sends it to the app. */
    private static void push(Intent intent) {
        // Category and package are both set to the app's package, so a receiver filtered on that
        // category, in this app only, gets the broadcast.
        intent.addCategory(RuntimeEnvironment.getApplication().getPackageName());
        intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // Idling the main looper runs the receiver and anything it posts before push returns, so
        // callers can assert straight away.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
