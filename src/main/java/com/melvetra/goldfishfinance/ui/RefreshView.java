/*
 * Inflates layout_reload into itself from every constructor, so the view has that content attached
 * whether it is created in code or from XML.
 */
package com.melvetra.goldfishfinance.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.melvetra.goldfishfinance.R;

public class RefreshView extends LinearLayout {
    public RefreshView(Context context) {
        super(context);
        initViews(context);
    }

    public RefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public RefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RefreshView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }
    /**
     * Passing this layout as the root adds the inflated views as its children.
     */
    private void initViews(Context context) {
        inflate(context, R.layout.layout_reload, this);
    }
}
