package com.melvetra.goldfishfinance.base;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.x;

/**
 * Same setup as BaseActivity on a FragmentActivity base: portrait only, keyboard hidden, and EventBus register/unregister paired
 * across onCreate and onDestroy.
 */
public class BaseFragmentActivity extends FragmentActivity {

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void btnEventBus(String str){

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Undone by EventBus.getDefault().unregister(this) in onDestroy.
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
