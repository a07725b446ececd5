package com.melvetra.goldfishfinance.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvetra.goldfishfinance.AppTestRunner;
import com.melvetra.goldfishfinance.Backend;
import com.melvetra.goldfishfinance.MainActivity;
import com.melvetra.goldfishfinance.R;
import com.melvetra.goldfishfinance.Ui;
import com.melvetra.goldfishfinance.activity.LiveDetailActivity20170427;
import com.melvetra.goldfishfinance.activity.LivePreviewActivity;
import com.melvetra.goldfishfinance.activity.NewPlayerDetailsActivity;
import com.melvetra.goldfishfinance.activity.VideosPlayedActivity;
import com.melvetra.goldfishfinance.video_widget.BDCloudVideoView;

import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

// a tall screen, so that every past-video section is laid out at once
@Config(qualifiers = "h1600dp")
@RunWith(AppTestRunner.class)
public class LiveTest {

    /** J24: the Live tab shows the room, teacher, online count, schedule line and past videos by category. */
    @Test
    public void liveTabShowsRoomAndPastVideos() {
        MainActivity main = liveTab();
        String texts = Ui.texts(main);
        assertTrue(texts, texts.contains("王金明 | 直播预告："));
        assertTrue(texts, texts.matches(".*(在线人数：\\d+|\\d+人在线) \\|.*"));
        assertTrue(texts, texts.contains("黄金课堂 | 更多 | 黄金投资入门 | 影响金价的五大因素 | 美元与黄金的关系 | 技术分析"));
        // the header and the section titles span both columns of the grid
        RecyclerView list = main.findViewById(R.id.recycleLive);
        assertTrue(list.findContainingItemView(withText(list, "王金明")).getWidth() > list.getWidth() / 2);
        assertTrue(list.findContainingItemView(withText(list, "技术分析")).getWidth() > list.getWidth() / 2);
        assertTrue(list.findContainingItemView(withText(list, "黄金投资入门")).getWidth() <= list.getWidth() / 2);
        // the server pushes the count over MQTT every few seconds
        Ui.await(() -> Ui.texts(main).matches(".*\\d+人在线.*"));
    }

    /** J25: the room image opens the live stream once the phone-state permission is granted. */
    @Test
    public void roomImageOpensLiveStream() {
        MainActivity main = liveTab();
        main.findViewById(R.id.ivLive).performClick();
        // the first tap only asks for the permission
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        main.findViewById(R.id.ivLive).performClick();
        ActivityController<LiveDetailActivity20170427> screen = opened(LiveDetailActivity20170427.class);
        LiveDetailActivity20170427 live = screen.get();
        assertEquals("金鱼财经直播间", live.getIntent().getStringExtra("videoName"));
        // on mobile data the screen asks first; declined, it shows the no-network panel
        dataWarning().findViewById(R.id.positiveButton).performClick();
        assertEquals(View.VISIBLE, live.findViewById(R.id.llNoNet).getVisibility());
        // a quality picked asks again; accepted, the stream plays and the panel goes
        live.findViewById(R.id.definition).performClick();
        live.findViewById(R.id.fluent).performClick();
        assertEquals("流畅", ((TextView) live.findViewById(R.id.definition)).getText().toString());
        dataWarning().findViewById(R.id.negativeButton).performClick();
        BDCloudVideoView video = live.findViewById(R.id.bdvideoView);
        Ui.await(() -> video.isPlaying() && Ui.texts(live).contains("K线形态实战"));
        assertEquals(View.GONE, live.findViewById(R.id.llNoNet).getVisibility());
        String texts = Ui.texts(live);
        assertTrue(texts, texts.contains("王金明 | 首席分析师 | 十五年贵金属研究经验，擅长趋势交易。 | 往期视频 | 黄金投资入门 | 影响金价的五大因素 | K线形态实战"));
        Ui.await(() -> ((TextView) live.findViewById(R.id.tvOnLinePerson)).getText().toString().matches("在线人数：\\d+"));
        // the bars hide a moment after the picture starts; a touch on it brings back the quality and full-screen bar
        Ui.pass(3500);
        View qualityBar = live.findViewById(R.id.llScreen);
        assertFalse(qualityBar.isShown());
        long now = SystemClock.uptimeMillis();
        video.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(qualityBar.isShown());
        live.findViewById(R.id.definition).performClick();
        live.findViewById(R.id.standard).performClick();
        assertEquals("标清", ((TextView) live.findViewById(R.id.definition)).getText().toString());
        Ui.await(() -> video.isPlaying() && session("live-720w", "Report for closed") != null);
        // the playback-stats client follows the player to the new path
        assertEquals("media", session("live-720w", "Report for closed").get("app"));
        live.findViewById(R.id.ivThree).performClick();
        assertEquals("K线形态实战", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("name"));
        assertFalse(video.isPlaying());
        // closed, the screen leaves none of its tasks waiting
        screen.pause().stop().destroy();
        assertEquals(0, queued(live));
    }

    /** J26: the schedule line opens the week's timetable; a day shows that day's lessons. */
    @Test
    public void scheduleByDate() {
        MainActivity main = liveTab();
        main.findViewById(R.id.flPreview).performClick();
        LivePreviewActivity preview = Ui.next(LivePreviewActivity.class);
        Ui.await(() -> preview.findViewById(R.id.floading_iv).getVisibility() == View.GONE);   // today's lessons first
        preview.findViewById(R.id.llSat).performClick();
        Ui.await(() -> Ui.texts(preview).contains("10:00-11:30 | 周末复盘"));
        assertFalse(Ui.texts(preview).contains("早盘解读"));
        preview.findViewById(R.id.llMon).performClick();
        Ui.await(() -> Ui.texts(preview).contains("09:00-10:30 | 早盘解读"));
        assertTrue(Ui.texts(preview).contains("20:00-22:00 | 晚间实盘"));
        assertFalse(Ui.texts(preview).contains("周末复盘"));
    }

    /** J27: "更多" on a category opens its tab among all categories; a video there plays. */
    @Test
    public void pastVideosByCategory() {
        MainActivity main = liveTab();
        RecyclerView list = main.findViewById(R.id.recycleLive);
        tap(list, ((View) withText(list, "技术分析").getParent()).findViewById(R.id.more));
        VideosPlayedActivity played = Ui.next(VideosPlayedActivity.class);
        assertEquals("2", played.getIntent().getStringExtra("id"));
        assertEquals(1, ((ViewPager) played.findViewById(R.id.vpVideos)).getCurrentItem());
        String texts = Ui.texts(played);
        assertTrue(texts, texts.contains("黄金课堂 | 技术分析 | 原油专题"));
        Ui.await(() -> Ui.texts(played).contains("K线形态实战 | MACD背离 | 没有更多数据了"));
        View end = withText(played.findViewById(R.id.vpVideos), "没有更多数据了");
        RecyclerView videos = listOf(end);
        assertTrue(videos.findContainingItemView(end).getWidth() > videos.getWidth() / 2);   // the end row spans both columns
        View video = withText(played.findViewById(R.id.vpVideos), "MACD背离");
        tap(listOf(video), video);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NewPlayerDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("MACD背离", next.getStringExtra("name"));
        assertTrue(next.getStringExtra("path").endsWith("/media/video-5.mp4"));
    }

    /** J28 + J62: a past video plays full screen and is reported; a tap on the picture toggles the bars, play/pause, back closes and leaves nothing waiting. */
    @Test
    public void playRecordedVideo() {
        MainActivity main = liveTab();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        RecyclerView list = main.findViewById(R.id.recycleLive);
        tap(list, withText(list, "影响金价的五大因素"));
        ActivityController<NewPlayerDetailsActivity> screen = opened(NewPlayerDetailsActivity.class);
        NewPlayerDetailsActivity player = screen.get();
        assertTrue(player.getIntent().getStringExtra("path").endsWith("/media/video-2.mp4"));
        assertEquals("影响金价的五大因素", ((TextView) player.findViewById(R.id.tvTitle)).getText().toString());
        dataWarning().findViewById(R.id.negativeButton).performClick();
        BDCloudVideoView video = (BDCloudVideoView) ((ViewGroup) player.findViewById(R.id.view_holder)).getChildAt(0);
        Ui.await(() -> video.isPlaying() && session("video-2.mp4", "Report for startup strategy") != null);
        // J62: the playback-stats client reported the start to the server
        Map<String, Object> startup = session("video-2.mp4", "Report for startup strategy");
        assertEquals(player.getIntent().getStringExtra("path"), state(startup, "Connection connected").get("url"));
        View bar = player.findViewById(R.id.media_controller_bar);
        int before = bar.getVisibility();
        player.findViewById(R.id.view_holder).performClick();
        assertNotEquals(before, bar.getVisibility());
        assertEquals(bar.getVisibility(), player.findViewById(R.id.topbar).getVisibility());
        player.findViewById(R.id.btn_play).performClick();
        assertFalse(video.isPlaying());
        player.findViewById(R.id.btn_play).performClick();
        Ui.await(video::isPlaying);
        player.findViewById(R.id.back).performClick();
        assertTrue(player.isFinishing());
        Ui.await(() -> session("video-2.mp4", "Report for closed") != null);
        assertEquals("closed", state(session("video-2.mp4", "Report for closed"), "Connection closed").get("pst"));
        screen.pause().stop().destroy();
        assertEquals(0, queued(player));
    }

    /** The screen the app started last, created and shown as Android would, with the controller that closes it. */
    private static <T extends Activity> ActivityController<T> opened(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** How many of the screen's own tasks (its Runnable fields and retries) wait on the main thread. */
    static int queued(Activity activity) {
        Pattern own = Pattern.compile("callback=" + Pattern.quote(activity.getClass().getName()) + "\\$\\d+ ");
        int[] count = {0};
        Looper.getMainLooper().dump(line -> count[0] += own.matcher(line).find() ? 1 : 0, "");
        return count[0];
    }

    /** The mobile-data warning the players show, once it is up; its 确定 is the negative button. */
    static Dialog dataWarning() {
        Dialog[] found = new Dialog[1];
        Ui.await(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                TextView title = dialog.findViewById(R.id.title);
                if (dialog.isShowing() && title != null && "流量提醒".equals(title.getText().toString())) {
                    found[0] = dialog;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The last session the server stand-in's playback-stats records hold for this stream and description. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> session(String stream, String desc) {
        Map<String, Object> found = null;
        for (Map<String, Object> record : Backend.records("debugger")) {
            Map<String, Object> session = (Map<String, Object>) record.get("session");
            if (stream.equals(session.get("stream")) && desc.equals(session.get("desc"))) {
                found = session;
            }
        }
        return found;
    }

    /** The session's first report whose description starts so. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> state(Map<String, Object> session, String description) {
        for (Map<String, Object> report : (List<Map<String, Object>>) session.get("reports")) {
            if (((String) report.get("pde")).startsWith(description)) {
                return report;
            }
        }
        throw new AssertionError(description + " in " + session);
    }

    private static MainActivity liveTab() {
        MainActivity main = Ui.main();
        main.findViewById(R.id.zb_rl).performClick();
        Ui.await(() -> Ui.texts(main).contains("王金明") && Ui.texts(main).contains("原油专题"));
        return main;
    }

    private static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static RecyclerView listOf(View view) {
        while (!(view instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return (RecyclerView) view;
    }

    /** A finger tap on a view inside a list, as the list's touch listeners see it. */
    private static void tap(RecyclerView list, View target) {
        int[] at = new int[2];
        int[] origin = new int[2];
        target.getLocationOnScreen(at);
        list.getLocationOnScreen(origin);
        float x = at[0] - origin[0] + target.getWidth() / 2f;
        float y = at[1] - origin[1] + target.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Ui.pass(200);
    }
}
