/*
 * Draws one vertical dashed line down the horizontal middle of the view, 1 dp wide in a fixed
 * color, with 3 dp dashes and 3 dp gaps. initPaint() builds the paint once from the constructor,
 * onLayout() records the view's bounds, and onDraw() uses their width and height.
 */
package com.melvetra.goldfishfinance.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

/**
 * 垂直虚线
 */

public class VerticalDashView extends View {

    private Paint paint;
    private Rect bounds;

    public VerticalDashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    @SuppressLint({"InlinedApi", "NewApi"})
    private void initPaint() {
         /* 虚线与 canvas 不兼容：(如果硬件加速开启)，因此使用软件绘制 */
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Converts the sizes from dp to pixels, e.g. 1 dp is 3 px at density 3.
        float strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm);
        float paintLen1 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, dm);
        float paintGap = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, dm);

        paint = new Paint();
        paint.setColor(0xff4a90e2);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);
        // DashPathEffect alternates on and off lengths starting with the first entry; both entries
        // are 3 dp, so dashes and gaps are equal.
        float[] value = new float[]{paintGap, paintLen1};
        //初始化该对象
        PathEffect effects = new DashPathEffect(value, 0);
        //设置
        paint.setPathEffect(effects);
        bounds = new Rect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only the width matters, so the parent-relative left and right give a local center, e.g.
        // left 100 and right 120 give x = 10.
        float centerX = (bounds.right - bounds.left) / 2.0f;

        // The line runs from 0 to the view's height.
        canvas.drawLine(centerX, 0, centerX, bounds.bottom - bounds.top, paint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Stored on each layout pass so onDraw() uses the current size.
        bounds.left = left;
        bounds.top = top;
        bounds.right = right;
        bounds.bottom = bottom;
    }
}
