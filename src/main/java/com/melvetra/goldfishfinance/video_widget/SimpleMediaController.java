/*
 * Adds a seek bar and a time label after the views the layout inflated. progressUpdater reposts
 * itself every second while the player plays and stops when it does not. refreshState restarts it
 * and swaps the play button image. The dragging flag freezes automatic updates while the user
 * moves the thumb, and letting go seeks the player. Pending callbacks are removed on detach.
 */
package com.melvetra.goldfishfinance.video_widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melvetra.goldfishfinance.R;

import java.util.Locale;

/**
 * 播放控制栏：布局里的 btn_play 之后放一个进度条（已缓冲的位置为第二进度）和时间。
 * The bar follows the BDCloudVideoView it controls: refreshState() refreshes it on every state change, and
 * while the video plays the progress is updated once a second on the main thread.
 */
public class SimpleMediaController extends LinearLayout implements SeekBar.OnSeekBarChangeListener {
    /**
     * Bound to the main looper, so posts made from any thread run where the views may be touched.
     */
    private final Handler mainThreadHandler = new Handler(Looper.getMainLooper());
    private BDCloudVideoView player;
    private SeekBar seekBar;
    private TextView timeText;
    private boolean dragging;

    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            // Stops rescheduling when playback is not running; only refreshState starts the chain
            // again.
            if (player != null && player.isPlaying()) {
                mainThreadHandler.postDelayed(this, 1000);
            }
        }
    };

    public SimpleMediaController(Context context) {
        super(context);
    }

    public SimpleMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Views are added here, so a controller that was never inflated has no seek bar, and
        // updateProgress and setBufferedPosition then do nothing.
        setOrientation(HORIZONTAL);
        seekBar = new SeekBar(getContext());
        seekBar.setOnSeekBarChangeListener(this);
        addView(seekBar, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        timeText = new TextView(getContext());
        timeText.setTextColor(Color.WHITE);
        addView(timeText);
    }

    public Handler getMainThreadHandler() {
        return mainThreadHandler;
    }

    public void setMediaPlayerControl(BDCloudVideoView player) {
        this.player = player;
        refreshState();
    }

    /**
     * 刷新：播放按钮和进度跟随播放器的状态
     */
    public void refreshState() {
        if (player == null) {
            return;
        }
        View playButton = findViewById(R.id.btn_play);
        if (playButton != null) {
            // live_play while playing, live_toggle otherwise.
            playButton.setBackgroundResource(player.isPlaying() ? R.mipmap.live_play : R.mipmap.live_toggle);
        }
        // Removing first keeps a single updater chain when refreshState is called repeatedly.
        mainThreadHandler.removeCallbacks(progressUpdater);
        mainThreadHandler.post(progressUpdater);
    }

    /**
     * 已缓冲到的位置（毫秒）
     */
    public void setBufferedPosition(int bufferedPosition) {
        if (seekBar != null) {
            // Must be on the same millisecond scale as the max that updateProgress sets.
            seekBar.setSecondaryProgress(bufferedPosition);
        }
    }

    private void updateProgress() {
        // While the user drags, the thumb must not jump back to the play position.
        if (player == null || seekBar == null || dragging) {
            return;
        }
        int duration = player.getDuration();
        int position = player.getCurrentPosition();
        // The range is in milliseconds: a duration of 125000 and a position of 61000 give the text
        // 01:01/02:05.
        seekBar.setMax(duration);
        seekBar.setProgress(position);
        timeText.setText(formatTime(position) + "/" + formatTime(duration));
    }

    private static String formatTime(int ms) {
        // Integer division drops partial seconds, and minutes do not roll over into hours, so
        // 3725000 ms shows as 62:05.
        int seconds = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Only user moves update the label live; the player seeks only when the thumb is
            // released.
            timeText.setText(formatTime(progress) + "/" + formatTime(seekBar.getMax()));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        dragging = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        dragging = false;
        if (player != null) {
            // The player keeps the seek for later if it is not prepared yet.
            player.seekTo(seekBar.getProgress());
        }
        updateProgress();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the self-reposting updater so it does not run after the view has left the window.
        mainThreadHandler.removeCallbacks(progressUpdater);
        super.onDetachedFromWindow();
    }
}
