package com.melvetra.goldfishfinance.base;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.b.n;
import android.view.WindowManager;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.c;
import org.greenrobot.eventbus.j;
import org.xutils.x;

/**
 * Same setup as BaseActivity on an n base: portrait only, keyboard hidden, and c.a() calls paired
 * across onCreate and onDestroy.
 */
public class BaseFragmentActivity extends n {

    @j(a = ThreadMode.MAIN)
    public void btnEventBus(String str){

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Undone by c.a().b(this) in onDestroy.
        c.a().a(this);
        x.view().inject(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        c.a().b(this);
    }
}
