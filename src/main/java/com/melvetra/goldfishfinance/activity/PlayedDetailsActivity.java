/*
 * Plays one video, whose title and path come from the launching intent, in a full-screen
 * UpVideoView with its own title bar, control bar and seek bar. The network type from NetworkUtil
 * decides what happens before playback: the video plays at once, a no-network layout is shown, or
 * a traffic dialog asks whether to use mobile data. While playing, progressRunnable ticks every
 * 200 ms to move the seek bar and the elapsed time, and each tick also queues hideRunnable, so
 * shown controls disappear a few seconds later. Player callbacks set the total time, reset on
 * completion and retry after errors. Buffering info reaches the loading bar through a
 * PropertyChangeSupport.
 */
package com.melvetra.goldfishfinance.activity;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.upyun.upplayer.widget.UpVideoView;
import com.melvetra.goldfishfinance.R;
import com.melvetra.goldfishfinance.base.BaseActivity;
import com.melvetra.goldfishfinance.bean.HomeFlushBean;
import com.melvetra.goldfishfinance.database.NetworkUtil;
import com.melvetra.goldfishfinance.database.ToastUtil;
import com.melvetra.goldfishfinance.ui.CustomDialog;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 播放详情
 */
@ContentView(R.layout.activity_played_details)
public class PlayedDetailsActivity extends BaseActivity
        implements View.OnClickListener,
        View.OnTouchListener,
        SeekBar.OnSeekBarChangeListener,
        IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnInfoListener,
        IMediaPlayer.OnPreparedListener{

    private static final String TAG = PlayedDetailsActivity.class.getSimpleName();          // 用作日志输出
    @ViewInject(R.id.videoView) UpVideoView videoView;                                      // 视频控件
    @ViewInject(R.id.rlController) RelativeLayout controller;                               // 视频控制器布局
    @ViewInject(R.id.ibtnPlay) ImageButton playButton;                                      // 播放按钮
    @ViewInject(R.id.tvVideoStart) TextView startTime;                                      // 当前播放时间
    @ViewInject(R.id.tvVideoTotal) TextView totalTime;                                      // 最大播放时间
    @ViewInject(R.id.seekBar) SeekBar seekBar;                                              // 播放进度条
    @ViewInject(R.id.progressBar) ProgressBar loadingBar;                                   // 加载框
    @ViewInject(R.id.tvDetailsName) TextView titleView;                                     // 视频标题
    @ViewInject(R.id.llNoNet) LinearLayout noNetLayout;                                     // 提示刷新布局
    @ViewInject(R.id.llDetails) LinearLayout detailsLayout;                                 // 视频标题布局
    /**
     * Last value read from NetworkUtil.getNetworkType(). The code treats 0 as no network, 1 as
     * WiFi and 2, 3 and 4 as non-WiFi; checkNetworkState, flushEvent and isWifiNetwork each
     * refresh it.
     */
    private int networkType;                                                                // 网络类型
    /**
     * Built lazily by showTrafficDialog and set back to null by dismissDialog, so null means no
     * prompt exists; onResume reads it to hold playback while the prompt is up.
     */
    private CustomDialog trafficDialog;                                                     // 播放提示
    /**
     * Read from the isNeedFlush extra; when true, onDestroy posts a HomeFlushBean on the default
     * EventBus.
     */
    private boolean needFlush;                                                              // 标识返回时是否要刷新首页
    private boolean wifiConfirmed = false;                                                  // 保存用户确认标志
    /**
     * Besides the hide loop, onError posts its delayed retry here, and onDestroy clears every
     * message on it.
     */
    private Handler hideHandler = new Handler();                                            // 定时隐藏播放控制器
    /**
     * Hides the title and controller, then reposts itself every 200 ms in place of every other
     * pending copy, so once posted one loop keeps hiding them until onTouch removes it on the next
     * ACTION_DOWN.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            setControlsVisible(false);
            hideHandler.removeCallbacks(this);
            hideHandler.postDelayed( this, 200);
        }
    };
    /**
     * Drives progressRunnable; stopProgressUpdates removes every pending copy at once.
     */
    private Handler progressHandler = new Handler();                                        // 刷新播放时间和进度条
    /**
     * Calls updateProgress and reposts itself every 200 ms until stopProgressUpdates removes it.
     * seekAndPlay and startProgressUpdates each post it, so calling both starts two chains that
     * tick side by side until they are removed together.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            progressHandler.postDelayed(this, 200);
        }
    };
    /**
     * Set by onCompletion; while it is true, playEvent sets the path again and goes through
     * playOrConfirm.
     */
    private boolean completed = false;                                                      // 播放结束标识
    private String title = "";                                                              // 视频标题
    /**
     * Read from the path extra in onCreate and set on the player again before each restart in
     * checkNetworkState, playEvent, flushEvent and both confirm handlers.
     */
    private String videoPath = "";                                                          // 视频链接
    /**
     * Last what code from onInfo; setInfoWhat changes it so that listeners receive the old and new
     * values.
     */
    private int infoWhat = 0;
    /**
     * Delivers info_what changes to listeners added through addInfoListener; the listener added in
     * onCreate drives the loading bar.
     */
    private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);


    /**
     * 刷新播放时长
     */
    private void updateProgress() {
        // Each tick schedules another hide 3 s out, and this is what hides the controls
        // automatically during playback. The first to fire drops the others.
        hideHandler.postDelayed( hideRunnable, 3000);
        // Elapsed playback time in milliseconds. A position of 0, or one at or past the duration,
        // skips the update, so the seek bar, time text and loading bar stay as they were.
        int position = videoView.getCurrentPosition();
        if (position > 0 && position < videoView.getDuration()) {
            seekBar.setProgress(position);
            // Rounds to whole seconds, then splits into hours (taken mod 24), minutes and seconds.
            // Example: 3,725,400 ms rounds to 3725 s and tmp is 62 minutes, giving 1 h, 2 min, 5 s
            // and the text 1:02:05; 125,400 ms gives 125 s and 02:05.
            int seconds = Math.round(position / 1000f);
            long tmp = seconds / 60;
            long hours = tmp / 60 % 24;
            long minutes = tmp % 60;
            long secs = seconds % 60;
            if (hours > 0) {
                startTime.setText(String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs));
            } else {
                startTime.setText(String.format(Locale.US, "%02d:%02d", minutes, secs));
            }
            // Any tick with a valid position hides the loading bar, including one shown by
            // onStopTrackingTouch, onResume or the buffering listener.
            setLoadingVisible(false);
        }
    }

    /**
     * 在用户操作时，切换播放器控制器是否显示
     */
    private void setControlsVisible(boolean isVisibility) {
        // Uses GONE rather than INVISIBLE, so hidden layouts take no space; onTouch reads
        // controller's visibility to decide the next toggle.
        if (isVisibility) {
            detailsLayout.setVisibility(View.VISIBLE);
            controller.setVisibility(View.VISIBLE);
        } else {
            detailsLayout.setVisibility(View.GONE);
            controller.setVisibility(View.GONE);
        }
    }

    /**
     * 设置加载框显示
     */
    private void setLoadingVisible(boolean isVisibility) {
        if (isVisibility) {
            loadingBar.setVisibility(View.VISIBLE);
        } else {
            loadingBar.setVisibility(View.GONE);

        }
    }

    /**
     * 设置注册监听
     */
    private void setListeners() {
        // Routes all four player callbacks, touches on the video and seek-bar drags to this
        // activity.
        videoView.setOnInfoListener(this);
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnTouchListener(this);
        seekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * 设置无网络视图显示
     */
    private void setNoNetVisible(boolean isVisibility) {
        if (isVisibility) {
            noNetLayout.setVisibility(View.VISIBLE);
        } else {
            noNetLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化播放器
     */
    private void initPlayer() {
        // Sets full screen, the path and aspect mode 3 on the view, then starts or prompts. In
        // onCreate this runs after checkNetworkState, which may already have set the path and
        // started the player.
        videoView.fullScreen(this);
        videoView.setVideoPath(videoPath);                                                          //设置视频路径
        videoView.setAspectRatio(3);                                                                //设置视频画面比例
        playOrConfirm();
    }

    /**
     * 播放或确认
     */
    private void playOrConfirm() {
        // isWifiNetwork is also true for type 0, so with no network this path calls startPlayer
        // instead of prompting; only types other than 0 and 1 open the traffic dialog.
        if (!isWifiNetwork()) {
            // 非 wifi 环境下提示用户是否要继续播放
            showTrafficPrompt();
        } else {
            startPlayer();
        }
    }

    /**
     * 停止播放并做相应处理
     */
    private void pausePlayback() {
        // Across this class, the live_toggle image marks the paused state and live_play the
        // playing one. Stopping the ticks also stops new hide timers from being queued.
        playButton.setBackgroundResource(R.mipmap.live_toggle);
        stopProgressUpdates();
        videoView.pause();
    }

    /**
     * 当前网络状态检测
     */
    private void checkNetworkState() {
        // A value outside 0 to 4 matches no case and leaves the view unchanged.
        networkType = NetworkUtil.getNetworkType();

        switch (networkType) {
            //当前无网络，显示无网络视图
            case 0:
                setLoadingVisible(false);
                setNoNetVisible(true);
                break;
            //当前WIFI网络，继续播放
            case 1:
                // Sets the path again and seeks to the seek bar's current progress before
                // starting, so playback resumes where the thumb stands.
                videoView.setVideoPath(videoPath);
                setLoadingVisible(true);
                seekAndPlay();
                startPlayer();
                break;
            //当前非 WIFI 网络，弹窗提示用户是否继续播放
            case 2:
                showTrafficPrompt();
                break;
            //当前非 WIFI 网络，弹窗提示用户是否继续播放
            case 3:
                showTrafficPrompt();
                break;
            //当前非 WIFI 网络，弹窗提示用户是否继续播放
            case 4:
                showTrafficPrompt();
                break;
        }
    }

    /**
     * 播放视频
     */
    private void startPlayer() {
        // The seek bar maximum is taken from getDuration here, and again in onPrepared when that
        // reports a positive duration; startProgressUpdates then begins the 200 ms ticks.
        videoView.setAutoStart(true);
        seekBar.setMax(videoView.getDuration());
        videoView.start();                                                                          //开始播放视频
        playButton.setBackgroundResource(R.mipmap.live_play);
        startProgressUpdates();
    }

    ////////////////////////////////////////////////////////////监听器start///////////////////////////////////////////////////////////
    /**
     * 监听器-播放结束回调
     */
    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {//播放结束
        // Marks completion so that the next play tap reloads the path. It then returns the bar to
        // 0, stops the ticks, and has resetPlayback release the player and show 00:00 for both
        // times.
        completed = true;
        playButton.setBackgroundResource(R.mipmap.live_toggle);
        seekBar.setProgress(0);
        videoView.seekTo( 0);
        videoView.pause();
        updateProgress();
        stopProgressUpdates();
        resetPlayback();
    }

    /**
     * 监听器-播放出错
     */
    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
        // Shows the loading bar and, 3 s later, runs checkNetworkState again, which restarts,
        // prompts or shows the no-network layout for the network at that moment. Returning true
        // marks the error as handled.
        setLoadingVisible(true);
        // 错误重试
        hideHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkNetworkState();
            }
        }, 3000);
        return true;
    }

    /**
     * 监听器-获取视频信息
     */
    @Override
    public boolean onInfo(IMediaPlayer mp,
                          int what,
                          int extra) {
        // Passes the code on through setInfoWhat and returns false, so no info code is treated as
        // handled here.
        setInfoWhat(what);
        return false;
    }

    /**
     * 监听器-视频加载准备完成
     */
    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        // Unlike updateProgress, this truncates: 125,999 ms gives 125 s and a total of 02:05. The
        // elapsed text is reset to 00:00:00 or 00:00 to match the total's format. A duration of 0
        // or less leaves the bar and texts as they were, but the loading bar is still hidden.
        final int duration = videoView.getDuration();
        if (duration > 0 ) {
            seekBar.setMax(duration);
            seekBar.setProgress(0);
            int seconds = duration / 1000;
            long tmp = seconds / 60;
            long hours = tmp / 60 % 24;
            long minutes = tmp % 60;
            long secs = seconds % 60;
            if (hours > 0) {
                startTime.setText( "00:00:00");
                totalTime.setText(String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs));
            } else {
                startTime.setText( "00:00");
                totalTime.setText(String.format(Locale.US, "%02d:%02d", minutes, secs));
            }
        }
        setLoadingVisible(false);
    }

    /**
     * 监听器-滑动条播放时间
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs for user drags and for updateProgress's setProgress alike, since fromUser is
        // ignored, so the elapsed text follows the thumb while dragging. Uses the same rounding
        // and format as updateProgress; 0 and values at or past the duration leave the text
        // unchanged.
        final int duration = videoView.getDuration();
        if (progress > 0 && progress < duration) {
            int seconds = Math.round(progress / 1000f);
            long tmp = seconds / 60;
            long hours = tmp / 60 % 24;
            long minutes = tmp % 60;
            long secs = seconds % 60;
            if (hours > 0) {
                startTime.setText(String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs));
            } else {
                startTime.setText(String.format(Locale.US, "%02d:%02d", minutes, secs));
            }
        }
    }

    /**
     * 监听器-滑动条开始拖动
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Pausing also stops the 200 ms ticks, so updateProgress does not move the thumb while the
        // user drags it.
        pausePlayback();
    }

    /**
     * 监听器-滑动结束拖动
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seeks to where the thumb was released and starts playback; the loading bar stays up
        // until a tick with a valid position hides it.
        setLoadingVisible(true);
        seekAndPlay();
        startPlayer();
    }
    ////////////////////////////////////////////////////////////监听器end///////////////////////////////////////////////////////////

    /**
     * 开启实时显示
     */
    private void startProgressUpdates() {
        try{
            progressHandler.post(progressRunnable);
        }catch (Exception e){

        }
    }

    /**
     * 停止实时显示
     */
    private void stopProgressUpdates() {
        // removeCallbacks drops every queued copy, so this also ends extra chains started by
        // seekAndPlay.
        progressHandler.removeCallbacks(progressRunnable);
    }

    /**
     * 清空播放数据并做相应处理
     */
    private void resetPlayback() {
        videoView.release(true);
        playButton.setBackgroundResource(R.mipmap.live_toggle);
        startTime.setText("00:00");
        totalTime.setText("00:00");
    }

    /**
     * 定位跳转并开启实时显示
     */
    private void seekAndPlay() {
        // Uses the seek bar's progress as the target, so after a drag or on resume playback
        // continues from the thumb. It does not start the player itself; each caller follows it
        // with startPlayer or playOrConfirm, except onResume while the traffic dialog is showing.
        int position = seekBar.getProgress();
        videoView.seekTo(position);
        playButton.setBackgroundResource(R.mipmap.live_play);
        progressHandler.post(progressRunnable);
    }

    /**
     * 添加视频状态监听
     */
    public void addInfoListener(PropertyChangeListener property) {
        changeSupport.addPropertyChangeListener(property);
    }

    /**
     * 设置视频状态并通知监听器
     */
    public void setInfoWhat(int infoWhat) {

        // PropertyChangeSupport fires no event when the old and new values are equal, so two
        // BUFFERING_START codes in a row reach the listener once.
        int oldInfoWhat = this.infoWhat;
        this.infoWhat = infoWhat;
        changeSupport.firePropertyChange("info_what", oldInfoWhat, this.infoWhat);

    }

    ////////////////////////////////////////////////////////////触摸监听器start///////////////////////////////////////////////////////////
    /**
     * 点击播放区域，控制器显示，再次点击隐藏
     */
    @Override
    public boolean onTouch( View v, MotionEvent event) {
        // Only ACTION_DOWN toggles, so one tap flips the controls once. Pending hides are removed
        // first, but the next progress tick queues a new 3 s hide, so while playing, shown
        // controls vanish about 3.2 s later. Returning false leaves the event unconsumed.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                hideHandler.removeCallbacks(hideRunnable);
                if (controller.getVisibility() == View.VISIBLE) {
                    setControlsVisible(false);
                } else {
                    setControlsVisible(true);
                }
                break;
        }
        return false;
    }
    ////////////////////////////////////////////////////////////触摸监听器end///////////////////////////////////////////////////////////

    /**
     * 返回按钮
     */
    @Event(value = R.id.ibtnOtherBack, type = View.OnClickListener.class)
    private void backEvent( View view) {
        // finish leads to onDestroy, which releases the player and may post the home refresh
        // event.
        this.finish();
    }

    /**
     * 播放按钮-控制播放和暂停
     */
    @Event(value = R.id.ibtnPlay, type = View.OnClickListener.class)
    private void playEvent( View v) {
        /**
         * 当播放的时候点击,暂停
         * 当暂停的时候点击,进行播放
         */
        if (videoView.isPlaying()) { //用户手动关闭
            pausePlayback();
        } else {
            // Not playing has three cases. After completion the path is reloaded and the network
            // checked again. On types 2 to 4 the traffic dialog opens without touching the player.
            // Otherwise (0, 1 or any other type) the path is reset, the player seeks to the thumb,
            // and playOrConfirm decides.
            if (completed) { //重播
                setLoadingVisible(true);
                videoView.setVideoPath(videoPath);
                playOrConfirm();
            } else if (NetworkUtil.getNetworkType() == 2 || NetworkUtil.getNetworkType() == 3 || NetworkUtil.getNetworkType() == 4) {
                showTrafficPrompt();
            } else {
                setLoadingVisible(true);
                videoView.setVideoPath(videoPath);
                seekAndPlay();
                playOrConfirm();
            }
        }
    }

    /**
     * 刷新更新视频视图框-手动刷新
     */
    @Event(value = R.id.btnFlush, type = View.OnClickListener.class)
    private void flushEvent( View view){
        // Only 0 is refused, with a toast. Type 1 hides the no-network layout and plays from the
        // thumb; any other value hides that layout, shows the controls and asks about mobile data.
        networkType =  NetworkUtil.getNetworkType();

        if (networkType == 0) {
            ToastUtil.showToast("请检查您的网络配置");
        }else if (networkType == 1) {
            setNoNetVisible(false);
            setLoadingVisible(true);
            videoView.setVideoPath(videoPath);
            seekAndPlay();
            startPlayer();
        }else{
            setNoNetVisible(false);
            setControlsVisible(true);
            showTrafficPrompt();
        }
    }

    /**
     * 网络提示框-监听取消或者确认点击
     */
    @Override
    public void onClick(View v) {
        // Handles the nwCancle and nwConfirm buttons. Cancel leaves the no-network layout visible;
        // confirm plays from the thumb, as the dialog's positive button does.
        switch (v.getId()) {
            //流量提示框取消按钮
            case R.id.nwCancle:
                setLoadingVisible(false);
                setNoNetVisible(true);
                wifiConfirmed = false;
                dismissDialog();
                break;
            //流量提示框确认按钮
            case R.id.nwConfirm:
                wifiConfirmed = true;
                setNoNetVisible(false);
                dismissDialog();
                videoView.setVideoPath(videoPath);
                setLoadingVisible(true);
                seekAndPlay();
                startPlayer();
                break;
        }
    }

    /**
     * 页面在前台
     */
    @Override
    protected void onResume() {
        // Also runs right after onCreate, so the first launch reaches startPlayer here too unless
        // the traffic dialog is up. Seeking to the thumb lets a return after onStop resume where
        // playback paused.
        super.onResume();
        setLoadingVisible(true);
        seekAndPlay();
        if( trafficDialog == null || !trafficDialog.isShowing()) {
            startPlayer();
        }
    }

    /**
     * 页面暂停
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Keeps playback and the ticks from running while the activity is not visible.
        pausePlayback();
    }

    /**
     * 重写切换横竖屏时将要执行的方法
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        switch (newConfig.orientation)
        {
            //横向
            case Configuration.ORIENTATION_LANDSCAPE:
                // 切换为横屏状态

                break;
            //竖屏
            case Configuration.ORIENTATION_PORTRAIT:
                // 切换为竖屏状态

                break;
        }
    }

    /**
     * 判断是否为 WIFI 或无网络
     */
    private boolean isWifiNetwork() {
        // Counts no network (0) as WiFi, so callers start playback instead of prompting; 2 to 4
        // and any other value return false.
        networkType = NetworkUtil.getNetworkType();
        if (networkType == 1 || networkType == 0 ) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 流量提示
     */
    private void showTrafficPrompt() {
        playButton.setBackgroundResource(R.mipmap.live_toggle);
        showTrafficDialog();
    }

    /**
     * 流量提示
     */
    private void showTrafficDialog() {
        // The dialog is built once and reused while trafficDialog stays non-null; dismissDialog
        // clears the field, so a later prompt builds a fresh one. The isShowing check keeps
        // repeated calls from showing it twice.
        if(trafficDialog == null) {
            trafficDialog = new CustomDialog.DialogBuilder( this).setTitle("流量提醒").setMessage("您正在使用非 WIFI 网络，继续播放将产生流量费用。").setPositiveButton("确定", new DialogInterface.OnClickListener() {//确定
                @Override
                public void onClick( DialogInterface dialog, int which) {
                    // Same steps as the nwConfirm click, except that wifiConfirmed is not set.
                    setNoNetVisible(false);
                    dismissDialog();
                    videoView.setVideoPath(videoPath);
                    setLoadingVisible(true);
                    seekAndPlay();
                    startPlayer();
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {//取消
                @Override
                public void onClick( DialogInterface dialog, int which) {
                    // Cancel leaves the player untouched and shows the no-network layout.
                    dismissDialog();
                    setNoNetVisible(true);
                }
            }).create();
        }
        if (!trafficDialog.isShowing()) {
            trafficDialog.show();
        }
    }

    /**
     * 流量提示框隐藏
     */
    private void dismissDialog() {
        // Null-safe, so it can be called when no dialog exists; nulling the field lets onResume
        // see that no prompt is pending.
        if (trafficDialog != null) {
            trafficDialog.dismiss();
            trafficDialog = null;
        }
    }

    /**
     * 页面初始化
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The loading bar is shown first. checkNetworkState runs before setListeners and
        // initPlayer, so the first attempt to play happens before the player's listeners are
        // registered, and initPlayer then sets the path and plays or prompts again.
        super.onCreate(savedInstanceState);
        //加载弹窗
        setLoadingVisible(true);
        // 获取传递过来的视频标题和链接
        title = getIntent().getStringExtra("name");
        videoPath = getIntent().getStringExtra("path");
        Log.e("視頻地址",videoPath);
        // 获取传递过来的是否刷新首页
        needFlush = getIntent().getBooleanExtra("isNeedFlush", false);
        // 判断网络状态
        checkNetworkState();
        // 设置视频标题
        titleView.setText(title);
        //设置监听器
        setListeners();
        // 初始化播放
        initPlayer();
        // 视频状态整体UI控制
        addInfoListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // Only BUFFERING_START shows the loading bar; any other code, such as
                // BUFFERING_END, hides it.
                if("info_what".equals(evt.getPropertyName())) {
                    int infoWhat = (int) evt.getNewValue();
                    if(infoWhat == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
                        setLoadingVisible(true);
                    } else {
                        setLoadingVisible(false);
                    }
                }
            }
        });
    }

    /**
     * 页面结束
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player before clearing hideHandler; progressHandler's ticks are normally
        // gone already, because onStop paused playback.
        videoView.release(true);
        // Drops the hide loop and any pending error retry.
        hideHandler.removeCallbacksAndMessages(null);
        if (needFlush) {
            EventBus.getDefault().post(new HomeFlushBean());
        }
    }
}
