/*
 * Plays one video full-screen in landscape, using the name and path from the launching intent, in
 * a player view that is built in code and added to a container. Network type gates playback.
 * refreshPlayback shows a no-network layout, asks before using mobile data, or resumes over WiFi.
 * It is reached from onResume, the play and refresh buttons, and the player's buffering,
 * completion, error and state callbacks. The top bar and controller bar are shown and hidden
 * together, either by a 5 s Timer after a tap or by a self-reposting handler runnable posted 3 s
 * after playback resumes.
 */
package com.melvetra.goldfishfinance.activity;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.cloud.media.player.IMediaPlayer;
import com.melvetra.goldfishfinance.R;
import com.melvetra.goldfishfinance.base.BaseActivity;
import com.melvetra.goldfishfinance.database.NetworkUtil;
import com.melvetra.goldfishfinance.database.VideoSettings;
import com.melvetra.goldfishfinance.ui.CustomDialog;
import com.melvetra.goldfishfinance.video_widget.BDCloudVideoView;
import com.melvetra.goldfishfinance.video_widget.SimpleMediaController;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 视频播放详情界面
 */
public class NewPlayerDetailsActivity extends BaseActivity implements IMediaPlayer.OnBufferingUpdateListener,
        IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener,
        IMediaPlayer.OnPreparedListener, BDCloudVideoView.OnPlayerStateListener {

    /**
     * Passed to BDCloudVideoView.setAK in initViews before the player view is constructed.
     */
    private String accessKey = "YOUR_BAIDU_CLOUD_AK";
    private BDCloudVideoView videoView = null;
    private RelativeLayout videoContainer = null;
    private FrameLayout topBar = null;
    private boolean isPlaybackStarted = false;
    /**
     * Stays true until resumePlayback's first branch starts the player while resumed; after that,
     * starts also depend on the position not being at the end.
     */
    private boolean isFirstPlay = true;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity,
     * which is the main thread, so runnables posted here may touch views.
     */
    private Handler uiHandler = new Handler();
    /**
     * Hides both bars and then posts itself again every 200 ms in place of every other pending
     * copy. Once posted, it keeps the controls hidden until removeCallbacks clears it, as
     * onClickEmptyArea and onDestroy do.
     */
    private Runnable hideControlsRunnable = new Runnable() {
        @Override
        public void run() {
            setControlsVisible(false);
            uiHandler.removeCallbacks(this);
            uiHandler.postDelayed(this, 200);
        }
    };

    /**
     * Besides showing the controls, it receives the buffered position, and its main-thread handler
     * is where the hide timer posts its work.
     */
    private SimpleMediaController mediaController;

    private TextView titleView;
    private ImageButton playButton;
    private LinearLayout backLayout;
    LinearLayout noNetLayout;
    private ImageView refreshButton;

    /**
     * Both fields come from the "path" and "name" intent extras and must be set before initViews
     * reads them.
     */
    private String videoPath;
    private String videoName;

    /**
     * True from onResume until onPause; resumePlayback calls start only while it is true.
     */
    private boolean isResumed;

    /**
     * Both bars always change together, which is why onClickEmptyArea can read only the
     * controller's visibility as the state of both.
     */
    private void setControlsVisible(boolean visible) {
        if (visible) {
            topBar.setVisibility(View.VISIBLE);
            mediaController.setVisibility(View.VISIBLE);
        } else {
            mediaController.setVisibility(View.GONE);
            topBar.setVisibility(View.GONE);
        }
    }

    /**
     * At most one live timer is kept; scheduleHideControls and onClickEmptyArea cancel the old one
     * before it is replaced or dropped.
     */
    private Timer hideTimer;

    /**
     * A TimerTask runs on the Timer's own background thread, so the hide is posted to the
     * controller's main-thread handler instead of touching views directly. For example, a tap at t
     * = 0 shows the bars, and they hide at t = 5 s unless another tap cancels the timer first.
     */
    private void scheduleHideControls() {
        if (hideTimer != null) {
            hideTimer.cancel();
            hideTimer = null;
        }
        hideTimer = new Timer();
        hideTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (mediaController != null) {
                    mediaController.getMainThreadHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            setControlsVisible(false);
                        }
                    });
                }
            }
        }, 5000);
    }

    /**
     * Expects the content view to be inflated and videoName and videoPath to be set. The AK must
     * be set before the player is constructed, and the player must exist before listeners and the
     * controller are attached to it.
     */
    void initViews(){
        videoContainer = (RelativeLayout) findViewById(R.id.view_holder);
        topBar = (FrameLayout)findViewById(R.id.topbar);
        mediaController = (SimpleMediaController) findViewById(R.id.media_controller_bar);
        titleView = (TextView)findViewById(R.id.tvTitle);
        titleView.setText(videoName);
        playButton = (ImageButton) mediaController.findViewById(R.id.btn_play);
        // The tag records the user's intent: 1 means play is wanted and 2 means paused by the
        // user. onBufferingUpdate reads it to decide whether to re-run the network check.
        playButton.setTag(1);
        backLayout = (LinearLayout) findViewById(R.id.back);
        noNetLayout = (LinearLayout) findViewById(R.id.llNoNet);
        refreshButton = (ImageView) findViewById(R.id.ivFlush);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshPlayback();
            }
        });
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The activity finishes first; the player itself is released later in onDestroy.
                finish();
                if(videoView.isPlaying()){
                    videoView.stopPlayback();
                }
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (videoView != null) {
                    // Pausing happens directly. Resuming goes through refreshPlayback, so the
                    // network and mobile-data checks apply before start is called.
                    if (videoView.isPlaying()) {
                        playButton.setBackgroundResource(R.mipmap.live_toggle);
                        playButton.setTag(2);
                        videoView.pause();
                    } else {
                        playButton.setBackgroundResource(R.mipmap.live_play);
                        playButton.setTag(1);
                        refreshPlayback();
                    }
                }
            }
        });
        // 配置video的ak
        BDCloudVideoView.setAK(accessKey);
        videoView = new BDCloudVideoView(this);
        videoView.setVideoPath(videoPath);
        // The cropping mode fills the container and may cut edges; the other mode fits the whole
        // frame.
        if (VideoSettings.isVideoCropping(getApplicationContext())) {
            videoView.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
        } else {
            videoView.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        videoContainer.addView(videoView, params);

        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnInfoListener(this);
        videoView.setOnBufferingUpdateListener(this);
        videoView.setOnPlayerStateListener(this);
        // With looping off, the end of a video reaches onCompletion and STATE_PLAYBACK_COMPLETED,
        // and both of them call refreshPlayback.
        videoView.setLooping(false);

        // The controller bar drives this player view. The player in turn reports its state changes
        // to onPlayerStateChanged below.
        mediaController.setMediaPlayerControl(videoView);
        setControlsVisible(true);
    }

    @Override
    public void onPlayerStateChanged(BDCloudVideoView.PlayerState state) {
        if(mediaController!=null){
            mediaController.refreshState();
        }
        if(state == BDCloudVideoView.PlayerState.STATE_PLAYBACK_COMPLETED){
            refreshPlayback();
        }
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        // The tag is boxed, so it is cast to Integer and unboxed for the comparison. With play
        // wanted, every update below 100 percent (say 40) re-runs refreshPlayback; an update of
        // 100 skips it.
        if((Integer)playButton.getTag()==1){
            if(percent!=100) {
                refreshPlayback();
            }
        }
        if (mediaController != null && videoView!=null) {
            // Multiplying before dividing keeps integer precision. For example, a duration of
            // 120000 ms at 25 percent gives a buffered position of 30000.
            mediaController.setBufferedPosition(videoView.getDuration() * percent / 100);
        }
    }

    /**
     * Both hide mechanisms are stopped before toggling, so a pending timer or runnable cannot hide
     * controls that this tap has just shown.
     */
    public void onClickEmptyArea(View view) {
        // hideControlsRunnable reposts itself every 200 ms, so without this removal it would hide
        // the bars again almost at once.
        uiHandler.removeCallbacks(hideControlsRunnable);
        if (hideTimer != null) {
            hideTimer.cancel();
            hideTimer = null;
        }
        if (mediaController != null) {
            if (mediaController.getVisibility() == View.VISIBLE) {
                setControlsVisible(false);
            } else {
                setControlsVisible(true);
                scheduleHideControls();
            }
        }
    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        if(!videoView.isPlaying()){
            refreshPlayback();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to come before setContentView, or Android rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_new_player_details);

        // Read before initViews, which sets the title and the player path from these values.
        videoName=getIntent().getStringExtra("name");
        videoPath=getIntent().getStringExtra("path");

        initViews();
    }

    @Override
    protected void onDestroy() {
        // The runnable is removed here because it would otherwise keep reposting itself after the
        // activity is gone.
        if (videoView != null) {
            videoView.destroy();
        }
        uiHandler.removeCallbacks(hideControlsRunnable);

        super.onDestroy();
    }

    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
        refreshPlayback();
        return false;
    }

    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // isResumed is cleared so that later refreshPlayback calls cannot start the player until
        // onResume sets it again.
        isResumed = false;
        videoView.pause();
    }

    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
    }

    /**
     * The first start needs only isFirstPlay and isResumed. Later starts also need a known,
     * non-zero duration and a position that is not at the end. For example, a duration of 60000
     * with a position of 60000 does nothing, and a duration of 0 does nothing. While not resumed,
     * the second branch still posts the hide runnable but does not start the player.
     */
    private void resumePlayback() {
        if (isFirstPlay && isResumed) {
            uiHandler.postDelayed(hideControlsRunnable, 3000);
            videoView.start();
            isFirstPlay = false;
        } else if (videoView.getDuration()!=videoView.getCurrentPosition() && videoView.getDuration()!=0) {
            uiHandler.postDelayed(hideControlsRunnable, 3000);
            if (isResumed) {
                videoView.start();
            }
        }
    }

    @Override
    protected void onResume() {
        // isResumed is set before refreshPlayback so that resumePlayback is allowed to start the
        // player. The controls stay hidden while the mobile-data dialog is up.
        isResumed = true;
        if (mobileDataDialog == null || !mobileDataDialog.isShowing()) {
            setControlsVisible(true);
        }
        refreshPlayback();
        super.onResume();
    }

    /**
     * Set true by the dialog's "确定" button and back to false by "取消" or whenever WiFi is seen, so
     * every move from WiFi to mobile data asks again.
     */
    private boolean mobileDataAllowed = false;
    private int networkType;

    /**
     * Showing the layout pauses playback, hides the controls and disables the container. Hiding it
     * re-enables the container but leaves the controls as they are.
     */
    private void showNoNetworkLayout(boolean show) {
        if (show) {
            if(videoView.isPlaying()){
                videoView.pause();
            }
            setControlsVisible(false);
            noNetLayout.setVisibility(View.VISIBLE);
            videoContainer.setEnabled(false);
        } else {
            videoContainer.setEnabled(true);
            noNetLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Built lazily and set to null on dismiss, so each prompt is a newly built dialog. onResume
     * checks whether it is showing.
     */
    private CustomDialog mobileDataDialog;

    // 0: 无网络, 1: WIFI, 2-4: 移动网络
    private void refreshPlayback() {
        // The result depends on the network code from NetworkUtil; any code other than 0 to 4
        // falls through the switch and changes nothing.
        networkType = NetworkUtil.getNetworkType();
        if (videoView.isPlaying()) {
            showNoNetworkLayout(false);
        }
        switch (networkType) {
            case 0:
                // The no-network layout appears only if nothing is playing, so a video that is
                // already playing is not interrupted.
                if (!videoView.isPlaying()) {
                    showNoNetworkLayout(true);
                }
                break;
            case 2:
            case 3:
            case 4:
                // Until the user allows mobile data, playback pauses and the dialog asks; once
                // allowed, playback resumes only if stopped.
                if (!mobileDataAllowed) {
                    pauseForMobileData();
                } else {
                    if (!videoView.isPlaying()) {
                        resumePlayback();
                    }
                }
                break;
            case 1:
                showNoNetworkLayout(false);
                if (!videoView.isPlaying()) {
                    resumePlayback();
                }
                // Reset on WiFi so that the next switch to mobile data prompts again.
                mobileDataAllowed = false;
                uiHandler.postDelayed(hideControlsRunnable, 3000);
                break;
        }
    }

    /**
     * Sets the toggle icon, pauses if playing, and then asks through the dialog.
     */
    private void pauseForMobileData() {
        playButton.setBackgroundResource(R.mipmap.live_toggle);
        if (videoView.isPlaying()) {
            videoView.pause();
        }
        showMobileDataDialog();
    }

    /**
     * The title and message warn about mobile data charges. The negative "确定" button allows mobile
     * data and resumes playback; the positive "取消" button refuses it and shows the no-network
     * layout.
     */
    private void showMobileDataDialog() {
        if (mobileDataDialog == null) {
            mobileDataDialog = new CustomDialog.DialogBuilder(this).setTitle("流量提醒").setMessage("您正在使用非 WIFI 网络，继续播放将产生流量费用。")
                    .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showNoNetworkLayout(false);
                            dismissMobileDataDialog();
                            mobileDataAllowed = true;
                            // resumePlayback is called directly, so the network type is not
                            // checked again here.
                            resumePlayback();
                        }
                    }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mobileDataAllowed = false;
                            dismissMobileDataDialog();
                            showNoNetworkLayout(true);
                        }
                    }).create();
        }
        if (!mobileDataDialog.isShowing()) {
            mobileDataDialog.show();
        }
    }

    private void dismissMobileDataDialog() {
        if (mobileDataDialog != null) {
            mobileDataDialog.dismiss();
            mobileDataDialog = null;
        }
    }
}
