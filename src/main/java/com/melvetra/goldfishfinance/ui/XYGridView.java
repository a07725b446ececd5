/*
 * A GridView that measures with an AT_MOST height of Integer.MAX_VALUE >> 3 in place of the height
 * its parent offers, so it reports a height tall enough for all its rows rather than a bounded,
 * scrolling one. The top two bits of a MeasureSpec hold the mode, leaving 30 bits for the size, so
 * the full Integer.MAX_VALUE would spill into the mode bits; shifting right by 3 keeps the size in
 * range. The incoming height spec is ignored.
 */
package com.melvetra.goldfishfinance.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.GridView;

public class XYGridView extends GridView {
    public XYGridView(Context context) {
        super(context);
    }

    public XYGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XYGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Annotated for Lollipop because the four-argument superclass constructor exists only from
     * that release.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public XYGridView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /*
     * 重写此方法，自定义GridView负责测量的方法（这个方法是用来确定本View的大小的最主要的方法），
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //通过makeMeasureSpec方法定义一个最大高度：Integer.MAX_VALUE >> 3
//        Integer.MAX_VALUE >> 3 = 00011111 11111111 11111111 11111111 = 536870911
        int heightMeasureSpec_custom = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 3,
                MeasureSpec.AT_MOST);
        //自定义了一个高度后，再让父类去根据你修改了的heightMeasureSpec去继续后面的测量行为。
        super.onMeasure(widthMeasureSpec, heightMeasureSpec_custom);
    }
}
