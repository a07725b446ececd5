package com.melvetra.goldfishfinance.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvetra.goldfishfinance.AppTestRunner;
import com.melvetra.goldfishfinance.R;
import com.melvetra.goldfishfinance.Ui;
import com.melvetra.goldfishfinance.activity.LiveDetailActivity;
import com.melvetra.goldfishfinance.activity.LiveDetailsActivity;
import com.melvetra.goldfishfinance.activity.PlayedDetailsActivity;
import com.melvetra.goldfishfinance.bean.LiveDetails;
import com.melvetra.goldfishfinance.ui.NetworkPopup;
import com.upyun.upplayer.widget.UpVideoView;

import java.lang.reflect.Field;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The live and replay screens nothing in the app starts, opened with the extras their code reads. */
@RunWith(AppTestRunner.class)
public class UnreachedLiveTest {

    /** J29: the UpYun live screen shows the teacher, related videos and online count, and plays the stream; full screen, closed. */
    @Test
    public void upYunLiveScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveDetailActivity.class)
                .putExtra("videoName", "金鱼财经直播间").putExtra("videoPath", "rtmp://play.example/live/stream");
        ActivityController<LiveDetailActivity> screen = Robolectric.buildActivity(LiveDetailActivity.class, intent).setup();
        LiveDetailActivity live = screen.get();
        LiveTest.dataWarning().findViewById(R.id.positiveButton).performClick();
        UpVideoView video = live.findViewById(R.id.videoView);
        Ui.await(() -> video.isPlaying() && text(live, R.id.tvOnLinePerson).matches("在线人数：\\d+"));
        Ui.await(() -> Ui.texts(live).contains("王金明 | 首席分析师 | 十五年贵金属研究经验，擅长趋势交易。 | 往期视频 | 黄金投资入门 | 影响金价的五大因素 | K线形态实战"));
        assertEquals("金鱼财经直播间", text(live, R.id.tvDetailsName));
        live.findViewById(R.id.ivTwo).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("影响金价的五大因素", next.getStringExtra("name"));
        // full screen sizes the picture for the landscape screen the rotation brings
        Ui.click(live.findViewById(R.id.llScreen));
        ViewGroup.LayoutParams size = live.findViewById(R.id.rlVideo).getLayoutParams();
        assertTrue(size.width + "x" + size.height, size.width > size.height);
        // closed, the screen leaves none of its tasks waiting
        screen.pause().stop().destroy();
        assertEquals(0, LiveTest.queued(live));
    }

    /** J30: the live detail screen, as a replay (status 0) and as a live room with its notices that plays while the server reports it live (status 1). */
    @Test
    public void liveDetailsReplayAndLive() {
        LiveDetailsActivity replay = details("0", "http://media.example/lesson01.mp4");
        String texts = Ui.texts(replay);
        assertTrue(texts, texts.contains("精彩回放"));
        assertTrue(texts, texts.contains("王金明"));
        assertTrue(texts, texts.contains("示例频道是零基础到操盘高手的必经之路"));
        NetworkPopup popup = NetworkPopup.getInstance(replay);
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.nwConfirm).performClick();
        assertFalse(popup.isShowing());
        UpVideoView video = replay.findViewById(R.id.videoView);
        Ui.await(() -> video.isPlaying() && length(video).equals(text(replay, R.id.tvVideoTotal)));
        replay.findViewById(R.id.ibtnPlay).performClick();
        assertFalse(video.isPlaying());

        LiveDetailsActivity live = details("1", "rtmp://play.example/live/stream");
        Ui.await(() -> text(live, R.id.tvAnnounce).contains("周一至周五 09:00、14:00、20:00 准时开播。"));
        assertEquals("王金明", text(live, R.id.tvDetailsTeaName));
        NetworkPopup livePopup = NetworkPopup.getInstance(live);
        Ui.await(livePopup::isShowing);
        livePopup.getContentView().findViewById(R.id.nwConfirm).performClick();
        UpVideoView liveVideo = live.findViewById(R.id.videoView);
        Ui.await(liveVideo::isPlaying);
        assertFalse(live.findViewById(R.id.llNoLive).isShown());
    }

    /** J30 on WIFI: the replay and the live room play their own streams at once; the controls' hide task stays one. */
    @Test
    public void liveDetailsOnWifi() throws ReflectiveOperationException {
        wifi();
        LiveDetailsActivity replay = details("0", "http://127.0.0.1/media/video-4.mp4");
        UpVideoView video = replay.findViewById(R.id.videoView);
        Ui.await(video::isPlaying);
        assertEquals("http://127.0.0.1/media/video-4.mp4", source(video));
        Ui.pass(5000);
        int waiting = LiveTest.queued(replay);
        assertTrue(waiting + " waiting", waiting < 20);

        LiveDetailsActivity live = details("1", "rtmp://127.0.0.1/live/room-1");
        UpVideoView liveVideo = live.findViewById(R.id.videoView);
        Ui.await(liveVideo::isPlaying);
        assertEquals("rtmp://127.0.0.1/live/room-1", source(liveVideo));
    }

    /** J31: the UpYun replay screen asks on mobile data, plays the video with its time labels, pauses and plays again. */
    @Test
    public void playedDetailsScreen() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayedDetailsActivity.class)
                .putExtra("name", "K线形态实战").putExtra("path", "http://127.0.0.1/media/video-4.mp4");
        PlayedDetailsActivity played = Robolectric.buildActivity(PlayedDetailsActivity.class, intent).setup().get();
        assertEquals("K线形态实战", text(played, R.id.tvDetailsName));
        LiveTest.dataWarning().findViewById(R.id.positiveButton).performClick();
        UpVideoView video = played.findViewById(R.id.videoView);
        Ui.await(() -> video.isPlaying() && length(video).equals(text(played, R.id.tvVideoTotal)));
        Ui.pass(2000);
        assertTrue(text(played, R.id.tvVideoStart).matches("00:0[1-3]"));
        played.findViewById(R.id.ibtnPlay).performClick();
        assertFalse(video.isPlaying());
        // on mobile data playing again asks again (xUtils drops a second tap within 300 ms)
        Thread.sleep(400);
        played.findViewById(R.id.ibtnPlay).performClick();
        LiveTest.dataWarning().findViewById(R.id.positiveButton).performClick();
        Ui.await(video::isPlaying);
    }

    /** J31 on WIFI: plays at once; paused and played again it goes on where it stood; the hide task stays one; closed, nothing waits. */
    @Test
    public void playedDetailsOnWifi() {
        wifi();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayedDetailsActivity.class)
                .putExtra("name", "K线形态实战").putExtra("path", "http://127.0.0.1/media/video-4.mp4");
        ActivityController<PlayedDetailsActivity> screen = Robolectric.buildActivity(PlayedDetailsActivity.class, intent).setup();
        PlayedDetailsActivity played = screen.get();
        UpVideoView video = played.findViewById(R.id.videoView);
        Ui.await(video::isPlaying);
        Ui.pass(5000);
        int waiting = LiveTest.queued(played);
        assertTrue(waiting + " waiting", waiting < 20);
        Ui.click(played.findViewById(R.id.ibtnPlay));
        assertFalse(video.isPlaying());
        int at = video.getCurrentPosition();
        Ui.click(played.findViewById(R.id.ibtnPlay));
        Ui.await(video::isPlaying);
        assertTrue(video.getCurrentPosition() + " < " + at, video.getCurrentPosition() >= at);
        screen.pause().stop().destroy();
        assertEquals(0, LiveTest.queued(played));
    }

    private static void wifi() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The source the screen handed its player. */
    private static String source(UpVideoView video) throws ReflectiveOperationException {
        Field path = UpVideoView.class.getDeclaredField("path");
        path.setAccessible(true);
        return (String) path.get(video);
    }

    private static LiveDetailsActivity details(String status, String stream) {
        LiveDetails details = new LiveDetails();
        details.setStatus(status);
        details.setLiveName("晚间实盘");
        details.setTeacherName("王金明");
        details.setTeacherIntroduction("十五年贵金属研究经验，擅长趋势交易。");
        details.setLiveStream(stream);
        details.setOnlineUserCount("128");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveDetailsActivity.class).putExtra("details", details);
        return Robolectric.buildActivity(LiveDetailsActivity.class, intent).setup().get();
    }

    /** The player's length as the screens label it: whole minutes and seconds. */
    private static String length(UpVideoView video) {
        int seconds = video.getDuration() / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
