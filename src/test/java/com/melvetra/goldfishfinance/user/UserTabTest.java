/*
 * Robolectric tests of the screens under the 我的 tab: base classroom lessons, pushed notifications,
 * push settings, feedback, about us and the tips row. Each test reaches its screen through
 * userTab, follows the next screen with Ui.next or the started intent, and checks the result in
 * Backend's records, the last toast, or the shadows of WebViews and the clipboard. Backend records
 * persist across steps, so a test reads a count before it acts and then looks for the new entries
 * at or after that index.
 */
package com.melvetra.goldfishfinance.user;

import static com.melvetra.goldfishfinance.Backend.last;
import static com.melvetra.goldfishfinance.Backend.records;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.melvetra.goldfishfinance.AppTestRunner;
import com.melvetra.goldfishfinance.MainActivity;
import com.melvetra.goldfishfinance.R;
import com.melvetra.goldfishfinance.Ui;
import com.melvetra.goldfishfinance.activity.AboutUsActivity;
import com.melvetra.goldfishfinance.activity.BannerQuotationActivity;
import com.melvetra.goldfishfinance.activity.BaseClassroomActivity;
import com.melvetra.goldfishfinance.activity.BaseClassroomDetailsActivity;
import com.melvetra.goldfishfinance.activity.CheatsActivity;
import com.melvetra.goldfishfinance.activity.FeedBackActivity;
import com.melvetra.goldfishfinance.activity.MsgRemainActivity;
import com.melvetra.goldfishfinance.activity.SetSystemActivity;
import com.melvetra.goldfishfinance.bean.BaseClassroom;
import com.melvetra.goldfishfinance.database.BannerJumper;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(AppTestRunner.class)
public class UserTabTest {

    /** J46: 基础课堂 → a lesson: its page, an open record, a share to QQ recorded, a close record; the row counts both. */
    @Test
    public void lessonOpensSharesAndCounts() {
        Ui.click(userTab().findViewById(R.id.baseClassroomLL));
        RecyclerView list = Ui.next(BaseClassroomActivity.class).findViewById(R.id.recycleBClass);
        // The row's counters are read before the lesson opens, so the final checks can expect each
        // one to rise by exactly one.
        View row = Taps.shown(list, "均线MA的用法");
        int views = Integer.parseInt(text(row, R.id.tvBCCheck));
        int shares = Integer.parseInt(text(row, R.id.tvShare));
        int opened = records("view").size();
        Taps.row(list, "均线MA的用法");
        // The activity is built from the intent the row tap started, so it gets the lesson extra
        // exactly as the list sent it.
        ActivityController<BaseClassroomDetailsActivity> details = Robolectric.buildActivity(BaseClassroomDetailsActivity.class,
                shadowOf(app()).getNextStartedActivity()).setup();
        assertEquals("均线MA的用法", text(details.get().getWindow().getDecorView(), R.id.title));
        // Lesson 2's page is loaded, and the share record checked below must carry the same id,
        // "2".
        assertTrue(shadowOf((WebView) details.get().findViewById(R.id.webBCDetails)).getLastLoadedUrl().endsWith("/h5/lesson/2"));
        // Exactly one new view record must appear when the lesson opens.
        Ui.await(() -> records("view").size() == opened + 1);
        Ui.click(details.get().findViewById(R.id.right_menu));
        // Item 2 of the share dialog is the QQ entry, as the recorded shareChannel then confirms.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        Ui.await(() -> "QQ".equals(last("share").get("shareChannel")) && "2".equals(last("share").get("baseClassroomId")));
        // Pausing, stopping and destroying the page is what sends the close time on its view
        // record.
        details.pause().stop().destroy();
        Ui.await(() -> last("view").get("closeTime") != null);
        // The list updates after the server answers, so the wait polls until the row reads shares
        // + 1: for example, a row with 5 shares must come to read "6".
        Ui.await(() -> text(Taps.shown(list, "均线MA的用法"), R.id.tvShare).equals("" + (shares + 1)));
        assertEquals("" + (views + 1), text(Taps.shown(list, "均线MA的用法"), R.id.tvBCCheck));
    }

    /** J46 for a lesson the server lists with no share count: a share to QQ counts it as the first. */
    @Test
    public void shareOfLessonWithoutCount() {
        // The JSON has no share field, so the lesson starts with no share count. The key
        // "contenUrl" is given as written.
        BaseClassroom lesson = BaseClassroom.getList("[{\"id\":3,\"title\":\"MACD金叉与死叉\",\"pageViews\":512,"
                + "\"contenUrl\":\"http://127.0.0.1/h5/lesson/3\"}]").get(0);
        BaseClassroomDetailsActivity details = Robolectric.buildActivity(BaseClassroomDetailsActivity.class,
                new Intent(app(), BaseClassroomDetailsActivity.class).putExtra("baseClassroom", lesson)).setup().get();
        Ui.click(details.findViewById(R.id.right_menu));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        Ui.await(() -> "QQ".equals(last("share").get("shareChannel")) && "3".equals(last("share").get("baseClassroomId")));
        Ui.await(() -> "1".equals(lesson.getShare()));
    }

    /** J47: 消息提醒 lists a pushed notification (title, time, text); a tap opens the page the push names. */
    @Test
    public void pushedNotificationsListedAndOpened() {
        // The extra JSON names the quotation module and the page URL. Its pushTime is the time the
        // list is expected to show.
        push(7001, "非农前瞻", "今晚20:30公布非农数据", "{\"module\":\"quotation\",\"pushTime\":\"2024-05-03 18:00\","
                + "\"params\":{\"contentUrl\":\"http://127.0.0.1/h5/banner/nfp\"}}");
        Ui.click(userTab().findViewById(R.id.msgRemainLL));
        MsgRemainActivity screen = Ui.next(MsgRemainActivity.class);
        RecyclerView list = screen.findViewById(R.id.recycleMsgR);
        Taps.shown(list, "非农前瞻");
        assertTrue(Ui.texts(screen).contains("非农前瞻 | 2024-05-03 18:00 | 今晚20:30公布非农数据"));
        Taps.row(list, "非农前瞻");
        Intent open = shadowOf(app()).getNextStartedActivity();
        // A quotation push opens BannerQuotationActivity and passes the pushed contentUrl on as
        // its extra.
        assertEquals(BannerQuotationActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("http://127.0.0.1/h5/banner/nfp", open.getStringExtra("contentUrl"));
    }

    /** J48: 设置 shows the three switches as the server keeps them for this device; a change is kept there. */
    @Test
    public void pushSwitchKeptOnServer() {
        MainActivity main = userTab();
        Ui.click(main.findViewById(R.id.setSystemLL));
        SetSystemActivity settings = Ui.next(SetSystemActivity.class);
        Switch live = settings.findViewById(R.id.live_switch);
        // The switches are set from the server's answer, so the test waits until the live switch
        // reads checked.
        Ui.await(live::isChecked);
        assertEquals(BannerJumper.getVersionName(), text(settings.getWindow().getDecorView(), R.id.tvVerson));
        // This turns the live switch off, and the toast confirms the server accepted the change.
        Ui.click(live);
        Ui.await(() -> "设置成功".equals(Ui.toast()));
        Ui.click(main.findViewById(R.id.setSystemLL));
        SetSystemActivity again = Ui.next(SetSystemActivity.class);
        // The reopened screen loads its switches from the server again; the consult switch reading
        // checked shows that load is done.
        Ui.await(((Switch) again.findViewById(R.id.consult_switch))::isChecked);
        // The live switch now reads off, which shows the server kept the change.
        assertFalse(((Switch) again.findViewById(R.id.live_switch)).isChecked());
    }

    /** J49: 意见反馈: an empty one gets its message; a sent one reaches the server with the phone. */
    @Test
    public void feedbackReachesServer() {
        Ui.click(userTab().findViewById(R.id.feedBackLL));
        FeedBackActivity screen = Ui.next(FeedBackActivity.class);
        Ui.click(screen.findViewById(R.id.btnSendF));
        // Sending an empty form gives only this message, and the screen stays open.
        assertEquals("请填写反馈内容，不少于十个字", Ui.toast());
        ((EditText) screen.findViewById(R.id.etFeedb)).setText("希望行情页增加夜间模式");
        // The counter shows the number of characters typed: this text has 11, one above the ten
        // the message asks for.
        assertEquals("11", text(screen.getWindow().getDecorView(), R.id.tvLimit));
        ((EditText) screen.findViewById(R.id.etPhoneNum)).setText("13912345678");
        // Only this count of earlier feedback records is skipped, so the entry at this index is
        // the one sent here.
        int sent = records("feedback").size();
        Ui.click(screen.findViewById(R.id.btnSendF));
        Ui.await(screen::isFinishing);
        assertEquals("感谢您的反馈", Ui.toast());
        assertEquals("希望行情页增加夜间模式", records("feedback").get(sent).get("feedback"));
        assertEquals("13912345678", records("feedback").get(sent).get("phone"));
    }

    /** J50: 关于我们: copying the account name puts it on the clipboard. */
    @Test
    public void aboutUsCopies() {
        Ui.click(userTab().findViewById(R.id.llAboutUs));
        AboutUsActivity about = Ui.next(AboutUsActivity.class);
        Ui.click(about.findViewById(R.id.copyShare));
        assertEquals("复制成功", Ui.toast());
        assertEquals("金鱼财经", ((ClipboardManager) about.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
    }

    /** J51: a user signing in a third day running gets the 秘籍 row, which opens the tips page. */
    @Test
    public void tipsRowOnThirdSignDay() {
        Ui.login("13800138001");
        View tips = userTab().findViewById(R.id.llCheats);
        // The tips row appears only after the server answers for this user, so the test waits
        // until it is shown.
        Ui.await(tips::isShown);
        Ui.click(tips);
        WebView page = Ui.next(CheatsActivity.class).findViewById(R.id.webView);
        assertEquals("http://www.finance-app.example/app-h5/technicalTips/soleCatalog.html", shadowOf(page).getLastLoadedUrl());
    }

    /**
     * Opens the main screen and selects the 我的 tab by tapping its entry.
     */
    private static MainActivity userTab() {
        MainActivity main = Ui.main();
        Ui.click(main.findViewById(R.id.me_rl));
        return main;
    }

    /** A notification as the push service hands it to the app's receiver. */
    private static void push(int id, String title, String alert, String extra) {
        // The category and package are both the app's own, as in the stub's registration
        // broadcast, so only the app's receivers get this intent.
        app().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).addCategory(app().getPackageName()).setPackage(app().getPackageName())
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, id).putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, title).putExtra(JPushInterface.EXTRA_ALERT, alert).putExtra(JPushInterface.EXTRA_EXTRA, extra));
        // This gives the receiver time to handle the notification before the caller goes on.
        Ui.pass(100);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
