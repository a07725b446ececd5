/*
 * Shows a spinning loading icon: every constructor inflates layout_loading into this layout and
 * starts the rotate_loading animation on its image.
 */
package com.melvetra.goldfishfinance.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melvetra.goldfishfinance.R;

public class LoadingView extends LinearLayout {

    public LoadingView(Context context) {
        super(context);
        initView(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The four-argument super constructor exists only from API 21, which the TargetApi marker
     * covers; the other constructors work on any level.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * The animation starts at construction, before the view is attached; the linear interpolator
     * keeps the rotation speed even instead of easing in and out.
     */
    private void initView(Context context) {
        View view = inflate(context, R.layout.layout_loading, this);
        ImageView imageView = (ImageView) view.findViewById(R.id.loading_iv);
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.rotate_loading);
        LinearInterpolator mInterpolator = new LinearInterpolator();
        anim.setInterpolator(mInterpolator);
        imageView.startAnimation(anim);
    }
}
