/*
 * Draws its text itself, centred in the view and filled with a horizontal gradient that spans the
 * full measured width. onDraw() does not call the superclass, so the drawText call below is the
 * only text drawn.
 */
package com.melvetra.goldfishfinance.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

public class ShadeTextView extends TextView {

    private int viewWidth = 0;

    private Paint paint;

    private LinearGradient gradient;

    private Rect textBounds;

    public ShadeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        textBounds = new Rect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        viewWidth = this.getMeasuredWidth();
        paint = getPaint();
        String hintStr = getText().toString();
        paint.getTextBounds(hintStr, 0, hintStr.length(), textBounds);
        //线性渐变
        gradient = new LinearGradient(0, 0, viewWidth, 0, new int[]{0xffbfad83, 0xffffffff}, null, Shader.TileMode.REPEAT);
        // The shader is set on the view's own paint, and a new gradient is made on every draw, so
        // it follows changes in width.
        paint.setShader(gradient);
        // Both coordinates use integer division. A 200-pixel view with text 80 pixels wide starts
        // the text at x 60, and the baseline sits half the text height below the centre.
        canvas.drawText(hintStr, this.getMeasuredWidth() / 2 - textBounds.width() / 2, this.getMeasuredHeight() / 2 + textBounds.height() / 2, paint);
    }
}
