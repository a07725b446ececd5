/*
 * Runs one live or replay video session passed in the launching intent. onCreate reads the
 * details, fills the info panel and, through refreshLiveUi and playWhenNetworkReady, either plays,
 * shows the no-live panel or asks about the network. startPlayback picks the stream URL from the
 * definition flags. Two main-thread Handlers run repeating tasks: one moves the seek bar and time
 * text every 200 ms, and one hides the overlay controls. The shared fields status, liveState,
 * isReplay and needsReload steer the buttons, the touch handler, the network popup and the player
 * callbacks, while EventBus events re-fetch the live state or update the online count.
 */
package com.melvetra.goldfishfinance.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bumptech.glide.Glide;
import com.upyun.upplayer.widget.UpVideoView;
import com.melvetra.goldfishfinance.R;
import com.melvetra.goldfishfinance.base.BaseActivity;
import com.melvetra.goldfishfinance.bean.HomeFlushBean;
import com.melvetra.goldfishfinance.bean.LiveAnounce;
import com.melvetra.goldfishfinance.bean.LiveDetails;
import com.melvetra.goldfishfinance.bean.MQBean;
import com.melvetra.goldfishfinance.config.AppConfig;
import com.melvetra.goldfishfinance.database.NetworkUtil;
import com.melvetra.goldfishfinance.database.ToastUtil;
import com.melvetra.goldfishfinance.http.HttpUtil;
import com.melvetra.goldfishfinance.http.ResponseCallback;
import com.melvetra.goldfishfinance.ui.CircleImageView;
import com.melvetra.goldfishfinance.ui.CollapsibleTextView;
import com.melvetra.goldfishfinance.ui.NetworkPopup;
import com.melvetra.goldfishfinance.ui.Titlebar;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * The class implements the listener interfaces itself, so this one instance handles clicks,
 * touches on the video, seek bar drags and every player callback that onCreate registers.
 */
@ContentView(R.layout.activity_live_details)
public class LiveDetailsActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnPreparedListener {

    private static final String TAG = LiveDetailsActivity.class.getSimpleName();
    /**
     * The response is read in fetchLiveState as a JSON object whose "liveState" entry must be a
     * boolean.
     */
    private static final String LIVE_STATE_URL = AppConfig.baseUrl + "/live/liveState";
    @ViewInject(R.id.tbLiveDetails)
    private Titlebar titleBar;
    @ViewInject(R.id.tvDetailsName)
    private TextView liveNameText;
    @ViewInject(R.id.ivDetailsTea)
    private CircleImageView teacherAvatar;
    @ViewInject(R.id.tvDetailsTeaName)
    private TextView teacherNameText;
    @ViewInject(R.id.tvAnnounce)
    private TextView announceText;

    @ViewInject(R.id.videoView)
    private UpVideoView videoView;
    @ViewInject(R.id.rlController)
    private RelativeLayout controllerLayout;
    @ViewInject(R.id.ibtnPlay)
    private ImageButton playButton;
    @ViewInject(R.id.ibtnScreen)
    private ImageButton screenButton;
    @ViewInject(R.id.seekBar)
    private SeekBar seekBar;
    @ViewInject(R.id.tvVideoStart)
    private TextView currentTimeText;
    @ViewInject(R.id.tvVideoTotal)
    private TextView totalTimeText;
    @ViewInject(R.id.rlVideo)
    private RelativeLayout videoLayout;
    @ViewInject(R.id.progressBar)
    private ProgressBar progressBar;
    @ViewInject(R.id.llNoNet)
    private LinearLayout noNetLayout;
    @ViewInject(R.id.tvOnLinePerson)
    private TextView onlineCountText;
    @ViewInject(R.id.rlOnLine)
    private RelativeLayout onlineLayout;
    @ViewInject(R.id.ctvDes)
    private CollapsibleTextView descriptionText;
    @ViewInject(R.id.llNoLive)
    private LinearLayout noLiveLayout;
    @ViewInject(R.id.llDetails)
    private LinearLayout detailsLayout;
    @ViewInject(R.id.llScreen)
    private LinearLayout screenLayout;
    @ViewInject(R.id.popDefinition)
    private LinearLayout definitionLayout;
    @ViewInject(R.id.fluent)
    private TextView fluentText;
    @ViewInject(R.id.standard)
    private TextView standardText;
    @ViewInject(R.id.high)
    private TextView highText;
    @ViewInject(R.id.definition)
    private TextView definitionText;

    private String DETAIL_URL = AppConfig.baseUrl + "/live/detail";
    private String STATUS_URL = AppConfig.baseUrl + "/live/status";
    private String ANNOUNCE_URL = AppConfig.baseUrl + "/live/announcement";
    /**
     * Flipped by the screen button. initUI, onBackPressed and onCompletion flip it back before
     * calling toggleFullScreen, which itself decides by the requested orientation, not by this
     * flag.
     */
    private boolean fullScreen;
    /**
     * Read from the "isNeedFlush" intent extra. When it is set, onDetachedFromWindow posts a
     * HomeFlushBean.
     */
    private boolean needFlushOnExit;
    /**
     * Carries infoWhat changes to listeners. PropertyChangeSupport fires only when the old and new
     * int differ, so a repeated info code reaches no listener.
     */
    private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
    private int infoWhat;
    private boolean definitionShown;
    /**
     * The three definition flags are set together in onClick so that at most one is true. While
     * all are false, startPlayback falls back to liveStream.
     */
    private boolean isFluent;
    private boolean isStandard;
    private boolean isHigh;
    /**
     * Set true in onCreate for status "1" and false in refreshLiveUi for status "0". It is passed
     * to startPlayback as its isLive argument: true selects the branch that picks a definition URL
     * and schedules hiding, false the branch that drives the seek bar.
     */
    private boolean isReplay;
    /**
     * Set by onCompletion after the player is released. The next startPlayback reloads liveStream,
     * and playEvent then skips its network check.
     */
    private boolean needsReload;
    /**
     * Captured in onCreate before any switch to full screen, and restored when toggleFullScreen
     * returns to portrait.
     */
    private int portraitHeight;
    /**
     * Cached NetworkUtil result. Every method that reads it fetches a fresh value first.
     */
    private int networkType;
    private boolean touchLocked;
    /**
     * Derived from liveStream by setDefinitionUrl. For a stream "s" they become "s-480w", "s-720w"
     * and "s".
     */
    private String fluentUrl;
    private String standardUrl;
    private String originalUrl;

    private String teacherImg;
    /**
     * Null until applyDetails runs. refreshLiveUi switches on it and the control and touch methods
     * call equals on it, so they need the details to have been applied first.
     */
    private String status;
    private String statusCopy;
    private String liveStream;
    /**
     * Non-null only while a one-minute refresh is pending. The info listener in onCreate creates
     * it and cancels it.
     */
    private Timer infoTimer;

    /**
     * Stays false until fetchLiveState answers. Because of this, the first refreshLiveUi for
     * status "1" in onCreate shows the no-live panel, and playback waits for the server reply.
     */
    private boolean liveState = false;

    private View popupView;
    /**
     * Kept so that the cancel and confirm handlers in onClick can dismiss the popup that
     * showNetworkDialog opened.
     */
    private NetworkPopup networkPopup;

    /**
     * Replaced in onCreate by the "details" extra, which is null when the extra is absent.
     * checkNetworkState, liveFlushEvent and onClick call getStatus on it.
     */
    private LiveDetails liveDetails = new LiveDetails();

    private Handler progressHandler = new Handler();
    /**
     * Updates the time text and bar, then reposts itself every 200 ms until stopProgressUpdates
     * removes it. startProgressUpdates and seekToProgress start it.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {

            updateProgressUi();
            progressHandler.postDelayed(this, 200);
        }
    };
    private Handler controlHandler = new Handler();
    /**
     * Like the progress loop, this posts itself again every 200 ms once one of the 3000 ms delayed
     * posts fires, dropping the other pending copies so that one loop runs. onTouch and onDestroy
     * remove it.
     */
    private Runnable hideControlsRunnable = new Runnable() {
        @Override
        public void run() {

            hideControls(controlsShown);
            controlHandler.removeCallbacks(this);
            controlHandler.postDelayed(this, 200);
        }
    };
    /**
     * Passed to showControls and hideControls as keepPanel. It becomes true when status "1" has no
     * live stream, after which those methods leave the overlay alone. For other statuses it has no
     * effect.
     */
    private boolean controlsShown = false;

    private boolean replayPending = false;


    /**
     * Starts the 200 ms progress loop. Any exception from posting is logged rather than thrown.
     */
    private void startProgressUpdates() {
        try {
            progressHandler.post(progressRunnable);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Copies the stream, the status and the image URL into fields and fills the info views. For
     * status "0" it also replaces the title and announcement text with fixed strings. The avatar
     * shows a placeholder until Glide has loaded the image.
     */
    private void applyDetails(LiveDetails details) {
        showDetailsLayout();
        liveStream = details.getLiveStream();
        if (details.getStatus().equals("0")) {
            TextView titleBarText = (TextView) titleBar.findViewById(R.id.title);
            titleBarText.setText("精彩回放");
            announceText.setText("示例频道是零基础到操盘高手的必经之路，每天十分钟，助你成就投资大师。");
        }
        this.status = details.getStatus();
        this.statusCopy = details.getStatus();
        this.teacherImg = details.getTeacherImg();
        liveNameText.setText(details.getLiveName());
        teacherNameText.setText(details.getTeacherName());
        // Sets the raw count. mqttEvent later replaces it with a labelled value.
        onlineCountText.setText(details.getOnlineUserCount());
        descriptionText.setContent(details.getTeacherIntroduction(), TextView.BufferType.NORMAL);

        Glide.with(this).load(teacherImg).asBitmap().placeholder(R.mipmap.default_icon).into(teacherAvatar);
    }

    /**
     * Exactly one URL field is written, chosen by the flags that onClick has just set. For
     * example, isStandard with url "s" stores "s-720w" in standardUrl and leaves the other two
     * fields as they were.
     */
    private void setDefinitionUrl(String url) {
        if (isFluent) {
            fluentUrl = url + "-480w";
        } else if (isStandard) {
            standardUrl = url + "-720w";
        } else {
            originalUrl = url;
        }
    }

    /**
     * Adds each notice after the existing text, one per line. An empty list leaves the text
     * unchanged.
     */
    private void appendAnnouncements(List<LiveAnounce> list) {

        for (int i = 0; i < list.size(); i++) {

            announceText.append(list.get(i).getLiveNoticeContent() + "\n");
        }
    }

    /**
     * Plays only for network types 0 and 1. Any other type opens the network dialog, which pauses
     * playback instead.
     */
    private void playWhenNetworkReady(boolean playWhenReady) {
        if (!isWifiOrOffline()) {

            showNetworkDialog();
        } else {
            startPlayback(playWhenReady);
        }
    }

    private void stopProgressUpdates() {
        progressHandler.removeCallbacks(progressRunnable);
    }

    /**
     * Clears both error panels and sets the play icon first. A pending reload loads liveStream
     * before either branch runs. In the non-live branch, the seek bar max is taken from the
     * current duration, and onPrepared sets it again once the duration is positive.
     */
    private void startPlayback(boolean isLive) {
        hideNoLiveLayout();
        hideNoNetLayout();
        videoView.setAutoStart(true);
        videoView.setAspectRatio(3);
        playButton.setBackgroundResource(R.mipmap.live_play);
        if (needsReload) {
            needsReload = false;
            videoView.setVideoPath(liveStream);
        }
        if (isLive) {
            controlHandler.postDelayed(hideControlsRunnable, 3000);
            // The flags are only set in onClick, right before setDefinitionUrl, so the chosen URL
            // has already been derived. With no flag set, the live details' stream is used.
            if (isFluent) {
                videoView.setVideoPath(fluentUrl);
            } else if (isStandard) {
                videoView.setVideoPath(standardUrl);
            } else if (isHigh) {
                videoView.setVideoPath(originalUrl);
            } else {
                videoView.setVideoPath(liveStream);
            }
            videoView.start();
        } else {
            seekBar.setMax(videoView.getDuration());
            videoView.start();
            startProgressUpdates();
        }
    }

    /**
     * keepPanel matters only for status "1", where true makes this a no-op. Other statuses show
     * the controller bar but, unlike hideControls, leave the live name text untouched.
     */
    private void showControls(boolean keepPanel) {
        if (status.equals("1")) {
            if (keepPanel) {
                return;
            }
            screenLayout.setVisibility(View.VISIBLE);
            onlineLayout.setVisibility(View.VISIBLE);
            liveNameText.setVisibility(View.VISIBLE);
        } else {
            screenLayout.setVisibility(View.VISIBLE);
            controllerLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideControls(boolean keepPanel) {
        if (status.equals("1")) {
            if (keepPanel) {
                return;
            }
            screenLayout.setVisibility(View.GONE);
            onlineLayout.setVisibility(View.GONE);
            liveNameText.setVisibility(View.GONE);
        } else {
            screenLayout.setVisibility(View.GONE);
            controllerLayout.setVisibility(View.GONE);
            liveNameText.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles the definition panel. The three option listeners are attached on every click, so the
     * options respond only after the panel has been opened once.
     */
    @Event(R.id.definition)
    private void definitionEvent(View v) {
        if (!definitionShown) {
            definitionShown = true;
            definitionLayout.setVisibility(View.VISIBLE);
        } else {
            definitionShown = false;
            definitionLayout.setVisibility(View.GONE);
        }
        fluentText.setOnClickListener(this);
        standardText.setOnClickListener(this);
        highText.setOnClickListener(this);
    }

    /**
     * Worked example: a position of 3,725,000 ms rounds to 3725 s, which gives "1:02:05". A
     * position of 65,400 ms gives 65 s, shown as "01:05". Hours wrap at 24. At position 0 or at
     * the end, it returns before updating, so the spinner stays up until playback moves.
     */
    private void updateProgressUi() {
        // This runs on every progress tick, so copies of the hide task keep getting queued. The
        // first to fire drops the rest, and the removeCallbacks in onTouch clears all of them.
        controlHandler.postDelayed(hideControlsRunnable, 3000);
        int videoPosition = videoView.getCurrentPosition();
        if (videoPosition <= 0 || videoPosition >= videoView.getDuration()) {
            return;
        }
        seekBar.setProgress(videoPosition);
        long second = Math.round((float) videoPosition / 1000);
        long tempSec = second % 60;
        long tempMin = (second / 60) % 60;
        long tempHour = (second / 3600) % 24;
        if (tempHour > 0) {
            currentTimeText.setText(String.format(Locale.US, "%d:%02d:%02d", tempHour, tempMin, tempSec));
        } else {
            currentTimeText.setText(String.format(Locale.US, "%02d:%02d", tempMin, tempSec));
        }
        hideProgressBar();
    }

    /**
     * The argument is not read. A requested orientation other than landscape switches to
     * landscape, and any other case goes back to portrait. On entering landscape, the video area
     * gets the full screen size. On leaving it, the saved portrait height comes back.
     */
    private void toggleFullScreen(boolean fullScreen) {
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            DisplayMetrics display = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(display);
            // The rotation has not taken effect yet, so the longer side is the landscape width.
            LinearLayout.LayoutParams layoutparam = new LinearLayout.LayoutParams(Math.max(display.widthPixels, display.heightPixels),
                    Math.min(display.widthPixels, display.heightPixels));
            videoLayout.setLayoutParams(layoutparam);
            titleBar.setVisibility(View.GONE);
            screenButton.setBackgroundResource(R.mipmap.full_screen);
            videoView.getTrackInfo();
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            LinearLayout.LayoutParams layoutparam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, portraitHeight);
            videoLayout.setLayoutParams(layoutparam);
            titleBar.setVisibility(View.VISIBLE);
            screenButton.setBackgroundResource(R.mipmap.live_screen);
        }
    }

    /**
     * Parses mJsonStr rather than s into a map. Gson turns a JSON boolean into a Boolean, and the
     * cast unboxes it, so a missing "liveState" entry throws a NullPointerException. refreshLiveUi
     * then acts on the new value.
     */
    private void fetchLiveState() {
        HttpUtil.get2(LIVE_STATE_URL, null, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                Gson gson = new Gson();
                Map<String, Object> map = gson.fromJson(mJsonStr, new TypeToken<Map<String, Object>>() {
                }.getType());
                liveState = (boolean) map.get("liveState");
                refreshLiveUi();
            }
        });
    }

    /**
     * For status "1", a false liveState shows the no-live panel, sets controlsShown and returns
     * without playing. Status "0" forces isReplay to false so the non-live branch of startPlayback
     * runs. Any other status skips the switch and plays with the current isReplay.
     */
    private void refreshLiveUi() {
        showProgressBar();
        switch (status) {
            case "1":
                if (liveState) {
                    controllerLayout.setVisibility(View.GONE);
                    onlineLayout.setVisibility(View.VISIBLE);
                } else {
                    hideProgressBar();
                    controlsShown = true;
                    showNoLiveLayout();
                    return;
                }
                break;
            case "0":
                isReplay = false;
                liveNameText.setVisibility(View.GONE);
                // The path is set here because the non-live branch of startPlayback calls start
                // without setting one.
                videoView.setVideoPath(liveStream);
                break;
        }
        playWhenNetworkReady(isReplay);
    }

    /**
     * The notices are appended to the text set by applyDetails. A null body is ignored.
     */
    private void fetchAnnouncements() {
        HttpUtil.get2(ANNOUNCE_URL, null, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);

                if (mJsonStr != null) {
                    List<LiveAnounce> list = LiveAnounce.getList(mJsonStr);
                    appendAnnouncements(list);
                }
            }
        });
    }

    /**
     * Type 0 counts as acceptable here, so playback is attempted even with no network.
     * checkNetworkState handles that case separately.
     */
    private boolean isWifiOrOffline() {
        networkType = NetworkUtil.getNetworkType();
        return networkType == 1 || networkType == 0;
    }

    private void pausePlayback() {
        playButton.setBackgroundResource(R.mipmap.live_toggle);
        videoView.pause();
    }

    /**
     * Type 0 hides the spinner and shows the no-net panel. It pauses only a running non-live
     * video. Types 2 to 4 open the dialog, and type 1 or any other value changes nothing.
     */
    private void checkNetworkState() {
        networkType = NetworkUtil.getNetworkType();
        switch (networkType) {
            case 0:
                hideProgressBar();
                if (!liveDetails.getStatus().equals("1") && videoView.isPlaying()) {
                    pausePlayback();
                }
                showNoNetLayout();
                break;
            case 2:
            case 3:
            case 4:
                showNetworkDialog();
                break;
        }
    }

    /**
     * Moves the player to the bar's position before resuming, so the reload paths continue where
     * the bar stands. The progress loop is posted again.
     */
    private void seekToProgress() {
        int position = seekBar.getProgress();
        videoView.seekTo(position);
        playButton.setBackgroundResource(R.mipmap.live_play);
        progressHandler.post(progressRunnable);
    }

    /**
     * Type 0 only shows a toast. Type 1 retries: for status "1" it plays only if liveState is
     * true; otherwise it reloads the stream and resumes at the bar's position. Any other type
     * restores the controls and asks through the network dialog.
     */
    @Event(R.id.ibtnFlush)
    private void liveFlushEvent(View v) {
        networkType = NetworkUtil.getNetworkType();
        if (networkType == 0) {
            ToastUtil.show("请检查您的网络配置");
        } else if (networkType == 1) {
            hideNoNetLayout();
            showProgressBar();
            if (liveDetails.getStatus().equals("1")) {
                if (liveState) {
                    startPlayback(isReplay);
                } else {
                    showNoLiveLayout();
                }
            } else {
                videoView.setVideoPath(liveStream);
                seekToProgress();
                startPlayback(isReplay);
            }

        } else {
            hideNoNetLayout();
            showControls(controlsShown);
            showNetworkDialog();
        }

    }

    private void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
    }

    private void showDetailsLayout() {
        detailsLayout.setVisibility(View.VISIBLE);
    }

    private void showNoNetLayout() {
        noNetLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The checks run in order: a playing video is paused; after completion, a reload starts with
     * no network check; types 2 to 4 open the dialog; anything else goes through
     * playWhenNetworkReady.
     */
    @Event(R.id.ibtnPlay)
    private void playEvent(View v) {
        if (videoView.isPlaying()) {
            pausePlayback();
        } else if (needsReload) {
            showProgressBar();
            startPlayback(isReplay);
        } else if (NetworkUtil.getNetworkType() == 2 || NetworkUtil.getNetworkType() == 3 || NetworkUtil.getNetworkType() == 4) {
            showNetworkDialog();
        } else {
            showProgressBar();
            playWhenNetworkReady(isReplay);
        }
    }

    private void hideNoNetLayout() {
        noNetLayout.setVisibility(View.GONE);
    }

    /**
     * Hides every overlay part so that only the no-live panel remains over the video.
     */
    private void showNoLiveLayout() {
        noLiveLayout.setVisibility(View.VISIBLE);
        controllerLayout.setVisibility(View.GONE);
        onlineLayout.setVisibility(View.GONE);
        screenLayout.setVisibility(View.GONE);
        liveNameText.setVisibility(View.GONE);
    }

    @Event(R.id.tvReload)
    private void reloadEvent(View v) {

    }

    private void hideNoLiveLayout() {
        noLiveLayout.setVisibility(View.GONE);
    }

    @Event(R.id.ibtnScreen)
    private void screenEvent(View v) {
        fullScreen = !fullScreen;
        toggleFullScreen(fullScreen);
    }

    /**
     * Pauses first, so the video does not keep running while the popup waits for an answer. The
     * popup is anchored to the title bar, and both of its buttons are routed to onClick each time
     * it opens.
     */
    private void showNetworkDialog() {
        pausePlayback();
        networkPopup = NetworkPopup.getInstance(this);
        networkPopup.show(titleBar);
        popupView = networkPopup.getContentView();
        popupView.findViewById(R.id.nwCancle).setOnClickListener(this);
        popupView.findViewById(R.id.nwConfirm).setOnClickListener(this);
    }

    /**
     * Releases the player and zeroes both time texts. The caller sets needsReload so that the next
     * start loads the path again.
     */
    private void resetPlayer() {
        videoView.release(true);
        playButton.setBackgroundResource(R.mipmap.live_toggle);
        currentTimeText.setText("00:00");
        totalTimeText.setText("00:00");
    }

    /**
     * Example: info codes 701, 701, 702 notify listeners twice, for 701 and then for 702, because
     * equal values are not fired.
     */
    public void setInfoWhat(int infoWhat) {
        int old = this.infoWhat;
        this.infoWhat = infoWhat;
        changeSupport.firePropertyChange("info_what", old, infoWhat);
    }

    public void addInfoListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    /**
     * Receives every LiveDetails event on the main thread, including the empty one from
     * RefreshDetailsTask. The payload is not read. It leaves full screen, then re-fetches the live
     * state, which replays through refreshLiveUi.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void initUI(LiveDetails details) {
        if (this.fullScreen) {
            fullScreen = !fullScreen;
            toggleFullScreen(fullScreen);
        }
        fetchLiveState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void mqttEvent(MQBean bean) {
        // Only events flagged as user counts update the text. All others are ignored.
        if (bean.isLiveUsersNum()) {

            onlineCountText.setText("在线人数：" + bean.getContent());
        }
    }

    @Override
    public void onBackPressed() {
        // In full screen, Back only leaves full screen. The activity closes on the next press.
        if (fullScreen) {
            fullScreen = !fullScreen;
            toggleFullScreen(fullScreen);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Each definition option sets its flag, derives the URL from liveStream, highlights its
        // label, closes the panel and restarts playback. Confirm in the network popup reloads the
        // stream and resumes at the bar's position whatever the network type.
        switch (v.getId()) {
            case R.id.fluent:
                isFluent = true;
                isStandard = false;
                isHigh = false;
                showProgressBar();
                setDefinitionUrl(liveStream);
                fluentText.setTextColor(Color.parseColor("#F5A623"));
                standardText.setTextColor(Color.parseColor("#9B9B9B"));
                highText.setTextColor(Color.parseColor("#9B9B9B"));
                definitionLayout.setVisibility(View.GONE);
                definitionText.setText("流畅");
                startPlayback(isReplay);
                break;
            case R.id.standard:
                isStandard = true;
                isFluent = false;
                isHigh = false;
                showProgressBar();
                setDefinitionUrl(liveStream);
                fluentText.setTextColor(Color.parseColor("#9B9B9B"));
                standardText.setTextColor(Color.parseColor("#F5A623"));
                highText.setTextColor(Color.parseColor("#9B9B9B"));
                definitionLayout.setVisibility(View.GONE);
                definitionText.setText("标清");
                startPlayback(isReplay);
                break;
            case R.id.high:
                isHigh = true;
                isFluent = false;
                isStandard = false;
                showProgressBar();
                setDefinitionUrl(liveStream);
                fluentText.setTextColor(Color.parseColor("#9B9B9B"));
                standardText.setTextColor(Color.parseColor("#9B9B9B"));
                highText.setTextColor(Color.parseColor("#F5A623"));
                definitionLayout.setVisibility(View.GONE);
                definitionText.setText("高清");
                startPlayback(isReplay);
                break;
            // When the status is live and liveState is false, the no-live panel is shown. Otherwise
            // this only clears the pending state and shows the play icon.
            case R.id.nwCancle:
                if (liveDetails.getStatus().equals("1") && !liveState) {
                    showNoLiveLayout();
                } else {
                    replayPending = false;
                    playButton.setBackgroundResource(R.mipmap.live_toggle);
                }
                networkPopup.dismiss();
                break;
            case R.id.nwConfirm:
                networkPopup.dismiss();
                videoView.setVideoPath(liveStream);
                showProgressBar();
                seekToProgress();
                startPlayback(isReplay);
                break;

        }
    }

    /**
     * Full screen is left first. When isReplay is true, only the no-live panel appears. Otherwise
     * the bar and player go back to zero and the progress loop stops. The player is released, and
     * needsReload makes the next play load the path again.
     */
    @Override
    public void onCompletion(IMediaPlayer mp) {
        if (this.fullScreen) {
            fullScreen = !fullScreen;
            toggleFullScreen(fullScreen);
        }
        if (isReplay) {
            showNoLiveLayout();
        } else {
            needsReload = true;
            playButton.setBackgroundResource(R.mipmap.live_toggle);
            seekBar.setProgress(0);
            videoView.seekTo(0);
            videoView.pause();
            updateProgressUi();
            stopProgressUpdates();
            resetPlayer();
        }
    }

    /**
     * Landscape adds the fullscreen and no-limits window flags, and portrait removes both, so the
     * window follows the orientation that toggleFullScreen requested.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                WindowManager.LayoutParams attrs = getWindow().getAttributes();
                attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                getWindow().setAttributes(attrs);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                WindowManager.LayoutParams attr = getWindow().getAttributes();
                attr.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                getWindow().setAttributes(attr);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                break;
        }
    }

    /**
     * Order matters here. The details are applied before refreshLiveUi, because it switches on
     * status. isReplay is set only after that first refresh, and fetchLiveState later repeats the
     * refresh with the real liveState. For a status other than "1", refreshLiveUi runs a second
     * time. The player listeners are attached only after these calls.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.needFlushOnExit = getIntent().getBooleanExtra("isNeedFlush", false);
        liveDetails = getIntent().getParcelableExtra("details");
        if (liveDetails != null) {
            applyDetails(liveDetails);
            refreshLiveUi();
            if (liveDetails.getStatus().equals("1")) {
                isReplay = true;
                fetchAnnouncements();
                fetchLiveState();
            } else {
                refreshLiveUi();
            }
        }
        checkNetworkState();
        // Read here, before any switch to full screen, so the value is the portrait layout height.
        portraitHeight = videoLayout.getLayoutParams().height;
        videoView.setOnInfoListener(this);
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnTouchListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        // Uses a null-safe comparison, because status stays null when the intent carries no
        // details.
        if ("1".equals(status)) {
            addInfoListener(new PropertyChangeListener() {
                @Override
                public void propertyChange(PropertyChangeEvent evt) {
                    if ("info_what".equals(evt.getPropertyName())) {
                        // 701: buffering started; refresh the details if it lasts a minute
                        if ((int) evt.getNewValue() == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
                            // Only one timer runs at a time, so repeated buffering-start codes do
                            // not restart the minute. Any other code cancels it. When it fires,
                            // the empty LiveDetails it posts leads initUI to fetch the state
                            // again.
                            if (infoTimer == null) {
                                infoTimer = new Timer();
                                RefreshDetailsTask refreshTask = new RefreshDetailsTask();
                                infoTimer.schedule(refreshTask, 60000);
                            }
                        } else {
                            if (infoTimer != null) {
                                infoTimer.cancel();
                                infoTimer = null;
                            }
                        }

                    }
                }
            });
        }

    }

    /**
     * Releases the player and drops pending hide tasks. The progress loop is stopped in
     * onDetachedFromWindow.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoView.release(true);
        controlHandler.removeCallbacks(hideControlsRunnable);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopProgressUpdates();
        if (this.needFlushOnExit) {

            EventBus.getDefault().post(new HomeFlushBean());
        }
    }

    /**
     * Every player error is answered with a network check. Returning true marks the error as
     * handled.
     */
    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        checkNetworkState();
        return true;
    }

    /**
     * Re-fires each info code through setInfoWhat. Returning false leaves the player's own
     * handling in place.
     */
    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        setInfoWhat(what);
        return false;
    }

    /**
     * Worked example: a duration of 3,725,000 ms is cut by integer division to 3725 s, giving
     * "1:02:05" and a start text of "00:00:00". Unlike updateProgressUi, this truncates, so 65,900
     * ms shows as "01:05". A duration of zero or less leaves the bar and texts alone but still
     * hides the spinner.
     */
    @Override
    public void onPrepared(IMediaPlayer mp) {
        int videoDuration = videoView.getDuration();
        if (videoDuration > 0) {
            seekBar.setMax(videoDuration);
            seekBar.setProgress(0);
            videoDuration = videoDuration / 1000;
            long tempSec = videoDuration % 60;
            long tempMin = (videoDuration / 60) % 60;
            long tempHour = (videoDuration / 3600) % 24;
            if (tempHour > 0) {
                currentTimeText.setText("00:00:00");
                totalTimeText.setText(String.format(Locale.US, "%d:%02d:%02d", tempHour, tempMin, tempSec));
            } else {
                currentTimeText.setText("00:00");
                totalTimeText.setText(String.format(Locale.US, "%02d:%02d", tempMin, tempSec));
            }
        }
        hideProgressBar();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (progress <= 0 || progress >= videoView.getDuration()) {
            return;
        }
        long second = Math.round((float) progress / 1000);
        long tempSec = second % 60;
        long tempMin = (second / 60) % 60;
        long tempHour = (second / 3600) % 24;
        if (tempHour > 0) {
            currentTimeText.setText(String.format(Locale.US, "%d:%02d:%02d", tempHour, tempMin, tempSec));
        } else {
            currentTimeText.setText(String.format(Locale.US, "%02d:%02d", tempMin, tempSec));
        }
    }

    /**
     * Also runs after onCreate on first launch. With isReplay true, it only re-fetches the live
     * state. Otherwise it resumes at the bar's position through the non-live branch of
     * startPlayback.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (isReplay) {

            fetchLiveState();
        } else {
            showProgressBar();
            seekToProgress();
            startPlayback(isReplay);
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        //1.onStartTrackingTouch 暂停播放
        pausePlayback();
    }

    /**
     * Pausing here pairs with onStart, which resumes or re-checks when the activity becomes
     * visible again.
     */
    @Override
    protected void onStop() {
        super.onStop();
        pausePlayback();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        //2. onStopTrackingTouch 跳转到拖动位置并继续播放
        showProgressBar();
        // Seeks to the dropped position before restarting, so playback continues from where the
        // user released the bar.
        seekToProgress();
        startPlayback(isReplay);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the first touch-down counts. Pending hide tasks are dropped before toggling. For
        // status "1", the online panel decides the toggle and showing schedules a hide after 3000
        // ms; other statuses toggle the controller bar with no hide scheduled. Returning false
        // leaves the event unconsumed.
        if (event.getAction() == MotionEvent.ACTION_DOWN && !touchLocked) {
            controlHandler.removeCallbacks(hideControlsRunnable);
            if (status.equals("1")) {
                if (onlineLayout.getVisibility() == View.VISIBLE) {
                    hideControls(controlsShown);
                } else {
                    showControls(controlsShown);
                    controlHandler.postDelayed(hideControlsRunnable, 3000);
                }
            } else {
                if (controllerLayout.getVisibility() == View.VISIBLE) {
                    hideControls(controlsShown);
                } else {
                    showControls(controlsShown);
                }
            }
        }
        return false;
    }

    /**
     * Runs on the Timer's own thread. It only posts an empty LiveDetails, which initUI then
     * handles on the main thread.
     */
    private class RefreshDetailsTask extends TimerTask {
        @Override
        public void run() {

            EventBus.getDefault().post(new LiveDetails());
        }
    }

}
