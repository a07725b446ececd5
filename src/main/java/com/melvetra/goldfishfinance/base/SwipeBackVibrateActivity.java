/*
 * Activity base that repeats BaseActivity's start-up steps on top of SwipeBackActivity. onCreate
 * locks portrait, registers with EventBus, injects views and hides the keyboard. It then restricts
 * swiping to the left edge and attaches a listener that buzzes for 20 ms on two of its three
 * callbacks.
 */
package com.melvetra.goldfishfinance.base;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.WindowManager;

import com.melvetra.goldfishfinance.swipeback.SwipeBackActivity;
import com.melvetra.goldfishfinance.swipeback.SwipeBackLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.x;

/**
 * Swipe-back activity that gives a short buzz when an edge is touched and again when the swipe
 * passes its threshold. Like BaseActivity, it registers with EventBus while it lives.
 */
public class SwipeBackVibrateActivity extends SwipeBackActivity {

    private SwipeBackLayout swipeBackLayout;

    private void vibrate(final long milliseconds) {
        Vibrator vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // The pattern {0, milliseconds} means no delay, then vibrate for the given time. Repeat
        // index -1 plays the pattern once, so vibrate(20) is a single 20 ms pulse.
        vib.vibrate(new long[]{0, milliseconds}, -1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void btnEventBus(String str) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        EventBus.getDefault().register(this);
        x.view().inject(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        swipeBackLayout = getSwipeBackLayout();
        // Only drags that start at the left edge begin a swipe-back.
        swipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        swipeBackLayout.addSwipeListener(new SwipeBackLayout.SwipeListener() {
            @Override
            public void onScrollOverThreshold() {
                vibrate(20);
            }

            @Override
            public void onEdgeTouch(int edgeFlag) {
                vibrate(20);
            }

            @Override
            public void onScrollStateChange(int edgeFlag, float fractionAnchor) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
