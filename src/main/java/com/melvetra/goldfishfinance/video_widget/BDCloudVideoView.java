/*
 * Drives one BDCloudMediaPlayer at a time. setVideoPath releases any previous player, builds a new
 * one wired to private listeners and prepares it asynchronously. Those listeners update
 * currentState, pass events on to the caller's listeners and report status codes to the stats
 * client. start, pause and seekTo act at once on a prepared player. Otherwise they record
 * targetState or seekWhenPrepared, which onPrepared applies. release, stopPlayback and destroy
 * tear down in growing depth.
 */
package com.melvetra.goldfishfinance.video_widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import com.baidu.cloud.media.player.BDCloudMediaPlayer;
import com.baidu.cloud.media.player.IMediaPlayer;
import com.player.debugger.ClientIdentity;
import com.player.debugger.DebuggerClient;
import com.player.debugger.DebuggerFactory;
import com.player.debugger.PlaybackStats;
import com.player.debugger.StatusListener;
import com.player.debugger.StatusMessage;

/**
 * 百度云播放器的视频控件：包装 BDCloudMediaPlayer，维护播放状态并回调监听。
 * It is also the stats provider of the playback-stats client: the client is created with the
 * first path and gets every path and the player's status changes.
 */
public class BDCloudVideoView extends FrameLayout implements DebuggerClient.StatsProvider {
    private static final String TAG = "BDCloudVideoView";

    /**
     * 播放状态监听
     */
    public interface OnPlayerStateListener {
        void onPlayerStateChanged(PlayerState state);
    }

    /**
     * 播放状态
     */
    public enum PlayerState {
        STATE_ERROR, STATE_IDLE, STATE_PREPARING, STATE_PREPARED, STATE_PLAYING, STATE_PAUSED,
        STATE_PLAYBACK_COMPLETED
    }

    private BDCloudMediaPlayer mediaPlayer;
    private String videoPath;
    private PlayerState currentState = PlayerState.STATE_IDLE;
    // the state asked for by start/pause, reached once the player is prepared
    private PlayerState targetState = PlayerState.STATE_IDLE;
    /**
     * Milliseconds to seek to once prepared; 0 means none, which is also where playback begins
     * anyway.
     */
    private int seekWhenPrepared;
    /**
     * Read only in onPrepared: starts playback unless pause() set targetState to PAUSED.
     */
    private boolean autoPlay;
    /**
     * Kept so that each player created in openVideo gets it.
     */
    private boolean looping;
    private boolean logEnabled;
    private int scalingMode;

    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnCompletionListener onCompletionListener;
    private IMediaPlayer.OnErrorListener onErrorListener;
    private IMediaPlayer.OnInfoListener onInfoListener;
    private IMediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener;
    private OnPlayerStateListener onPlayerStateListener;

    /**
     * Null until a path containing "://" is opened; reportStatus does nothing while it is null.
     */
    private StatusListener debugger;

    public BDCloudVideoView(Context context) {
        super(context);
    }

    public BDCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 配置百度云的ak
    public static void setAK(String ak) {
        BDCloudMediaPlayer.setAK(ak);
    }

    public void setVideoPath(String path) {
        videoPath = path;
        // A pending seek belongs to the previous source, so it is dropped. targetState is left as
        // is, so an earlier start or pause still applies to the new video.
        seekWhenPrepared = 0;
        openVideo();
    }

    private void openVideo() {
        // Passing false keeps targetState, unlike release(). The old player reports 102 unless it
        // had already ended in error or completion.
        releasePlayer(false);
        // only network sources are reported to the playback-stats server
        if (videoPath != null && videoPath.contains("://")) {
            // Created once and reused, so later network paths only change the URL on the same
            // client.
            if (debugger == null) {
                debugger = DebuggerFactory.create(this);
            }
            debugger.setUrl(videoPath);
        }

        mediaPlayer = new BDCloudMediaPlayer(getContext());
        mediaPlayer.setOnPreparedListener(preparedListener);
        mediaPlayer.setOnCompletionListener(completionListener);
        mediaPlayer.setOnErrorListener(errorListener);
        mediaPlayer.setOnInfoListener(infoListener);
        mediaPlayer.setOnBufferingUpdateListener(bufferingUpdateListener);
        mediaPlayer.setLooping(looping);
        mediaPlayer.setDataSource(videoPath);
        // prepareAsync returns at once. The state stays PREPARING until preparedListener fires,
        // and until then start, pause and seekTo only record the request.
        mediaPlayer.prepareAsync();
        setState(PlayerState.STATE_PREPARING);
    }

    private final IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            setState(PlayerState.STATE_PREPARED);
            reportStatus(100, "prepared " + videoPath);
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(mp);
            }
            // Applies a seek asked for before preparation. The state is now PREPARED, so seekTo
            // acts on the player and clears seekWhenPrepared.
            if (seekWhenPrepared != 0) {
                seekTo(seekWhenPrepared);
            }
            // Example: with autoPlay true and no call made, targetState is IDLE, so playback
            // starts. With autoPlay true and pause() called while preparing, it is PAUSED and
            // stays paused. With autoPlay false and start() called earlier, it is PLAYING and
            // starts.
            if (targetState == PlayerState.STATE_PLAYING || (autoPlay && targetState != PlayerState.STATE_PAUSED)) {
                start();
            }
        }
    };

    private final IMediaPlayer.OnCompletionListener completionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            setState(PlayerState.STATE_PLAYBACK_COMPLETED);
            // Moving targetState off PLAYING means a later setVideoPath starts on its own only
            // when autoPlay is set, not because of an old start().
            targetState = PlayerState.STATE_PLAYBACK_COMPLETED;
            reportStatus(102, "playback completed");
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(mp);
            }
        }
    };

    private final IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            setState(PlayerState.STATE_ERROR);
            targetState = PlayerState.STATE_ERROR;
            reportStatus(103, "what=" + what + ", extra=" + extra);
            // The result is the caller's listener's answer, or false when none is set.
            return onErrorListener != null && onErrorListener.onError(mp, what, extra);
        }
    };

    private final IMediaPlayer.OnInfoListener infoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                reportStatus(150, "play start");
            } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
                reportStatus(201, "buffering");
            } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
                reportStatus(203, "buffered");
            }
            return onInfoListener != null && onInfoListener.onInfo(mp, what, extra);
        }
    };

    private final IMediaPlayer.OnBufferingUpdateListener bufferingUpdateListener = new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {
            if (onBufferingUpdateListener != null) {
                onBufferingUpdateListener.onBufferingUpdate(mp, percent);
            }
        }
    };

    /**
     * Status codes of com.player.debugger: 100 connected, 102 closed, 103 failed, 150 play start,
     * 201 buffering, 203 buffered.
     */
    private void reportStatus(int code, String description) {
        if (debugger != null) {
            debugger.onStatus(new StatusMessage(code, description, null));
        }
    }

    private void setState(PlayerState state) {
        currentState = state;
        if (logEnabled) {
            Log.d(TAG, "state " + state + ", path " + videoPath);
        }
        if (onPlayerStateListener != null) {
            onPlayerStateListener.onPlayerStateChanged(state);
        }
    }

    /**
     * Calls are allowed in PREPARED, PLAYING, PAUSED and PLAYBACK_COMPLETED, and only while a
     * player exists.
     */
    private boolean isInPlaybackState() {
        return mediaPlayer != null && currentState != PlayerState.STATE_ERROR && currentState != PlayerState.STATE_IDLE
                && currentState != PlayerState.STATE_PREPARING;
    }

    public void start() {
        if (isInPlaybackState()) {
            mediaPlayer.start();
            setState(PlayerState.STATE_PLAYING);
        }
        // Recorded even when the call could not act yet, so onPrepared starts playback later.
        targetState = PlayerState.STATE_PLAYING;
    }

    public void pause() {
        // A prepared player that never started is not paused here, but targetState still becomes
        // PAUSED and blocks autoPlay.
        if (isInPlaybackState() && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            setState(PlayerState.STATE_PAUSED);
        }
        targetState = PlayerState.STATE_PAUSED;
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(msec);
            seekWhenPrepared = 0;
        } else {
            seekWhenPrepared = msec;
        }
    }

    public int getDuration() {
        // 0 when nothing is loaded; the player's long milliseconds are narrowed to int.
        return isInPlaybackState() ? (int) mediaPlayer.getDuration() : 0;
    }

    public int getCurrentPosition() {
        return isInPlaybackState() ? (int) mediaPlayer.getCurrentPosition() : 0;
    }

    private void releasePlayer(boolean clearTargetState) {
        if (mediaPlayer != null) {
            // Error and completion already reported their own closing status (103 and 102), so 102
            // is sent only for a player still in use.
            if (currentState != PlayerState.STATE_ERROR && currentState != PlayerState.STATE_PLAYBACK_COMPLETED) {
                reportStatus(102, "player released");
            }
            mediaPlayer.release();
            mediaPlayer = null;
            // Each release notifies the state listener with IDLE.
            setState(PlayerState.STATE_IDLE);
        }
        if (clearTargetState) {
            targetState = PlayerState.STATE_IDLE;
        }
    }

    /**
     * 释放播放器，之后 setVideoPath 可以重新播放
     */
    public void release() {
        releasePlayer(true);
    }

    /**
     * 停止播放
     */
    public void stopPlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
        // Clears targetState as well, so nothing resumes on its own after a stop.
        releasePlayer(true);
    }

    /**
     * 界面销毁时调用：停止播放并不再回调任何监听
     */
    public void destroy() {
        stopPlayback();
        // Listeners are cleared after stopPlayback, so the IDLE change it causes still reaches the
        // state listener.
        onPreparedListener = null;
        onCompletionListener = null;
        onErrorListener = null;
        onInfoListener = null;
        onBufferingUpdateListener = null;
        onPlayerStateListener = null;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        // An already open player is updated too; new players get the value in openVideo.
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(looping);
        }
    }

    public void setLogEnabled(boolean logEnabled) {
        this.logEnabled = logEnabled;
    }

    /**
     * MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT: 适应屏幕, MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING: 裁剪铺满
     */
    public void setVideoScalingMode(int mode) {
        scalingMode = mode;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        onPreparedListener = l;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        onCompletionListener = l;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        onErrorListener = l;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
        onInfoListener = l;
    }

    public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener l) {
        onBufferingUpdateListener = l;
    }

    public void setOnPlayerStateListener(OnPlayerStateListener l) {
        onPlayerStateListener = l;
    }

    @Override
    public PlaybackStats getStats() {
        // Copied to a local, so the null check and the position read use the same reference even
        // if the field is cleared between them.
        BDCloudMediaPlayer player = mediaPlayer;
        if (player == null) {
            return null;
        }
        PlaybackStats stats = new PlaybackStats();
        // Milliseconds to seconds, e.g. 12500 gives 12.5.
        stats.time = player.getCurrentPosition() / 1000.0;
        return stats;
    }

    @Override
    public ClientIdentity getIdentity() {
        ClientIdentity identity = new ClientIdentity();
        // The app's package name is sent as the referer.
        identity.referer = getContext().getPackageName();
        return identity;
    }
}
