/*
 * Draws a 3x3 lock grid and records the points a single touch passes over, in the order they are
 * hit. onTouchEvent clears on down, adds points on move and sends the joined numbers to the
 * listener on up. onDraw paints the rings, the dots and the lines between chosen points, plus a
 * line to the finger while tracking. All positions are recomputed from the current size on each
 * call, so the grid follows any resize.
 */
package com.melvetra.goldfishfinance.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 3x3 grid of points, numbered 1 to 9 row by row. A finger run over the points links them; on
 * lift the linked numbers go to the listener as one string (e.g. "1235"), which compares it with
 * the stored one. The path stays drawn until reset().
 */
public class GestureLockViewGroup extends FrameLayout {

    /**
     * Point numbers in touch order, each at most once, so a gesture has between zero and nine
     * digits.
     */
    private final List<Integer> chosen = new ArrayList<>();
    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint chosenPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnGestureLockViewListener gestureLockViewListener;
    private float touchX;
    private float touchY;
    /**
     * True only between a down event and the end of the gesture. Only while it is set does onDraw
     * draw the line to the finger.
     */
    private boolean tracking;

    public interface OnGestureLockViewListener {
        void onGestureEvent(String input);
    }

    public GestureLockViewGroup(Context context) {
        this(context, null);
    }

    public GestureLockViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FrameLayout skips onDraw unless this flag is cleared.
        setWillNotDraw(false);
        pointPaint.setColor(Color.parseColor("#cccccc"));
        pointPaint.setStyle(Paint.Style.STROKE);
        pointPaint.setStrokeWidth(4);
        chosenPaint.setColor(Color.parseColor("#f5a623"));
        linePaint.setColor(Color.parseColor("#f5a623"));
        linePaint.setStrokeWidth(8);
    }

    public void setOnGestureLockViewListener(OnGestureLockViewListener listener) {
        this.gestureLockViewListener = listener;
    }

    /** Clears the chosen points and the drawn path. */
    public void reset() {
        chosen.clear();
        tracking = false;
        invalidate();
    }

    private float cellSize() {
        // Side of one cell in the centered square grid, for example 300 for a 900x1200 view.
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private float centerX(int number) {
        // Column is (number - 1) % 3, and the grid is offset by half the unused width. In a
        // 900x1200 view, point 5 is in column 1: 0 + 300 * 1.5 = 450.
        return (getWidth() - cellSize() * 3) / 2 + cellSize() * ((number - 1) % 3 + 0.5f);
    }

    private float centerY(int number) {
        // Row is (number - 1) / 3, and the grid is offset by half the unused height. In a 900x1200
        // view, point 5 is in row 1: 150 + 300 * 1.5 = 600.
        return (getHeight() - cellSize() * 3) / 2 + cellSize() * ((number - 1) / 3 + 0.5f);
    }

    private float radius() {
        // A fifth of the cell, for example 60 for a 300 cell. A touch has to come this close to a
        // center to choose the point, so a fast swipe can skip a point it crosses between events.
        return cellSize() / 5;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each new touch starts a new gesture and wipes the previous path.
                reset();
                tracking = true;
                addPointAt(touchX, touchY);
                break;
            case MotionEvent.ACTION_MOVE:
                addPointAt(touchX, touchY);
                break;
            case MotionEvent.ACTION_UP:
                tracking = false;
                // A lift that touched no point sends nothing.
                if (!chosen.isEmpty() && gestureLockViewListener != null) {
                    StringBuilder input = new StringBuilder();
                    for (int number : chosen) {
                        input.append(number);
                    }
                    gestureLockViewListener.onGestureEvent(input.toString());
                }
                break;
            default:
                // Cancel and other actions stop the line to the finger but keep the chosen points.
                tracking = false;
                break;
        }
        invalidate();
        // Returning true keeps move and up events coming to this view.
        return true;
    }

    private void addPointAt(float x, float y) {
        for (int number = 1; number <= 9; number++) {
            // Points already chosen are skipped, so passing back over a point does not repeat its
            // digit.
            if (!chosen.contains(number) && Math.hypot(x - centerX(number), y - centerY(number)) <= radius()) {
                chosen.add(number);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int number = 1; number <= 9; number++) {
            canvas.drawCircle(centerX(number), centerY(number), radius(), pointPaint);
        }
        for (int i = 0; i < chosen.size(); i++) {
            int number = chosen.get(i);
            // Chosen points get a filled dot a third of the ring's radius, and each one after the
            // first is joined to the one before it.
            canvas.drawCircle(centerX(number), centerY(number), radius() / 3, chosenPaint);
            if (i > 0) {
                int previous = chosen.get(i - 1);
                canvas.drawLine(centerX(previous), centerY(previous), centerX(number), centerY(number), linePaint);
            }
        }
        if (tracking && !chosen.isEmpty()) {
            int last = chosen.get(chosen.size() - 1);
            canvas.drawLine(centerX(last), centerY(last), touchX, touchY, linePaint);
        }
    }
}
