/*
 * Base for plain activities. onCreate locks the screen to portrait, registers with the default
 * EventBus, runs xUtils view injection and keeps the soft keyboard hidden, and onDestroy
 * unregisters. Helpers inflate a spinning loading view or a reload view for a caller's container,
 * and showLoading and hideLoading share one lazily built LoadingDialog.
 */
package com.melvetra.goldfishfinance.base;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.melvetra.goldfishfinance.R;
import com.melvetra.goldfishfinance.ui.LoadingDialog;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.x;

public class BaseActivity extends Activity {

    public LoadingDialog loadingDialog;
    public int loadState = 0;
    public boolean autoLoad = true;

    /**
     * Inflated with attachToRoot false, so the caller adds the view to container itself. The
     * linear interpolator keeps the rotation at a constant speed instead of easing at each turn.
     */
    public View createLoadingView(ViewGroup container) {
        View view = getLayoutInflater().inflate(R.layout.layout_loading, container, false);
        ImageView iv = (ImageView) view.findViewById(R.id.loading_iv);
        Animation loading = AnimationUtils.loadAnimation(this, R.anim.rotate_loading);
        loading.setInterpolator(new LinearInterpolator());
        iv.startAnimation(loading);
        return view;
    }

    public View createReloadView(ViewGroup container) {
        return getLayoutInflater().inflate(R.layout.layout_reload, container, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void btnEventBus(String str) {

    }

    public void showLoading() {
        // Built once and reused on later calls, and the isShowing check avoids showing an already
        // visible dialog again.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog.LoadingDialogBuilder(this).build(null);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        // Does nothing if showLoading has never run.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Paired with EventBus.getDefault().unregister(this) in onDestroy. Keep the two calls balanced.
        EventBus.getDefault().register(this);
        x.view().inject(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
