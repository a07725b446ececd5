// Stand-in for the Baidu cloud media player (BDCloudMediaPlayer): no network, no decoding; holds the path and play state, calls back on the main Looper.
package com.baidu.cloud.media.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class BDCloudMediaPlayer implements IMediaPlayer {
    /** Nothing is decoded, so a recorded source is taken to be this long; a live (rtmp) source has no end. */
    public static final long RECORDED_DURATION = 60 * 1000;

    private static String accessKey;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String path;
    private boolean prepared, playing, rendered, looping;
    private long position, playStart;

    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;

    private final Runnable end = new Runnable() {
        @Override
        public void run() {
            position = getDuration();
            playing = false;
            if (looping) {
                start();
            } else if (onCompletionListener != null) onCompletionListener.onCompletion(BDCloudMediaPlayer.this);
        }
    };

    public BDCloudMediaPlayer(Context context) {
    }

    /** The account's access key; nothing is played from the cloud, so it is only kept. */
    public static void setAK(String ak) {
        accessKey = ak;
    }

    public void setDataSource(String path) {
        this.path = path;
    }

    public void prepareAsync() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Only an empty or unset path fails; any other path prepares without being opened,
                // where the real player reports an error for a source it cannot load.
                if (path == null || path.isEmpty()) {
                    if ((onErrorListener == null || !onErrorListener.onError(BDCloudMediaPlayer.this, MEDIA_ERROR_UNKNOWN, 0))
                            && onCompletionListener != null) {
                        onCompletionListener.onCompletion(BDCloudMediaPlayer.this);
                    }
                    return;
                }
                prepared = true;
                if (onPreparedListener != null) onPreparedListener.onPrepared(BDCloudMediaPlayer.this);
            }
        });
    }

    public void start() {
        if (!prepared || playing) return;
        if (getDuration() > 0 && position >= getDuration()) position = 0;
        playing = true;
        playStart = SystemClock.uptimeMillis();
        if (!rendered) {
            rendered = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (onInfoListener != null) onInfoListener.onInfo(BDCloudMediaPlayer.this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
                }
            });
        }
        // nothing is loaded, so the whole source counts as buffered as soon as it plays
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onBufferingUpdateListener != null) onBufferingUpdateListener.onBufferingUpdate(BDCloudMediaPlayer.this, 100);
            }
        });
        scheduleEnd();
    }

    public void pause() {
        if (!playing) return;
        position = getCurrentPosition();
        playing = false;
        handler.removeCallbacks(end);
    }

    public void stop() {
        pause();
        prepared = false;
    }

    public void release() {
        stop();
        handler.removeCallbacksAndMessages(null);
        onPreparedListener = null;
        onCompletionListener = null;
        onErrorListener = null;
        onInfoListener = null;
        onBufferingUpdateListener = null;
    }

    public void seekTo(long msec) {
        long duration = getDuration();
        position = Math.max(0, duration > 0 ? Math.min(msec, duration) : msec);
        if (playing) {
            playStart = SystemClock.uptimeMillis();
            scheduleEnd();
        }
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public boolean isPlaying() {
        return playing;
    }

    public long getDuration() {
        return prepared && !path.startsWith("rtmp") ? RECORDED_DURATION : 0;
    }

    public long getCurrentPosition() {
        // The position is clock time elapsed since start or the last seek, added to the stored
        // point, rather than the time of decoded frames.
        long now = playing ? position + SystemClock.uptimeMillis() - playStart : position;
        long duration = getDuration();
        return duration > 0 ? Math.min(now, duration) : now;
    }

    private void scheduleEnd() {
        handler.removeCallbacks(end);
        if (getDuration() > 0) handler.postDelayed(end, getDuration() - position);
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }
}
