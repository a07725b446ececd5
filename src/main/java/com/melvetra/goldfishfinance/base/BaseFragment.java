package com.melvetra.goldfishfinance.base;

import android.os.Bundle;
import android.support.v4.b.m;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvetra.goldfishfinance.R;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.c;
import org.greenrobot.eventbus.j;
import org.xutils.x;

/**
 * Fragment base that injects views through x.view(), whichever of the two view callbacks does the
 * work.
 */
public class BaseFragment extends m {

    public View contentView;
    private boolean injected = false;

    @Override
    public View a(LayoutInflater inflater, ViewGroup container,
                                         Bundle savedInstanceState) {
        // Marks injection as done, so the a(View, Bundle) override does not inject a second time.
        injected = true;
        return x.view().inject(this, inflater, container);
    }

    public View createEmptyView(ViewGroup container) {
        return d().getLayoutInflater().inflate(R.layout.empty_view, container, false);
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        // Runs only when a subclass overrides the inflating a(...) without calling super. In that
        // case injection happens here, against l().
        if (!injected) {
            x.view().inject(this, l());
        }
    }

    @Override
    public void d(Bundle savedInstanceState) {
        super.d(savedInstanceState);
        // Paired with c.a().b(this) in r().
        c.a().a(this);
    }

    @j(a = ThreadMode.MAIN)
    public void eventBus(String str) {

    }

    @Override
    public void q() {
        super.q();
    }

    @Override
    public void r() {
        super.r();
        c.a().b(this);
    }
}
