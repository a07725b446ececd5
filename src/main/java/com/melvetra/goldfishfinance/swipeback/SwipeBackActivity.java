package com.melvetra.goldfishfinance.swipeback;

import android.app.Activity;
import android.os.Bundle;

/**
 * Activity that closes when its content is swiped away from the left edge. The layout exists from
 * onCreate on, so subclasses can configure it there; it wraps the content in onPostCreate, after
 * the subclass has set its content view.
 */
public class SwipeBackActivity extends Activity {

    private SwipeBackLayout swipeBackLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        swipeBackLayout = new SwipeBackLayout(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        swipeBackLayout.attachToActivity(this);
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }
}
