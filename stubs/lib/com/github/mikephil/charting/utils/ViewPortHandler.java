// Stand-in for MPAndroidChart's ViewPortHandler (com.github.mikephil.charting.utils.ViewPortHandler); it also maps values to pixels.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {
    private final RectF content = new RectF();
    private float scaleX = 1f, scaleY = 1f, transX, transY;
    private float xMin, xRange = 1f, yMin, yRange = 1f;

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    /** getTransX */
    public float c() {
        return transX;
    }

    /** getTransY */
    public float d() {
        return transY;
    }

    public boolean isInBounds(float x, float y) {
        return x >= content.left - 1 && x <= content.right + 1 && y >= content.top - 1 && y <= content.bottom + 1;
    }

    public float contentBottom() {
        return content.bottom;
    }

    public float contentLeft() {
        return content.left;
    }

    public float contentRight() {
        return content.right;
    }

    public float contentTop() {
        return content.top;
    }

    public RectF getContentRect() {
        return content;
    }

    public void setContent(float left, float top, float right, float bottom) {
        content.set(left, top, right, bottom);
    }

    public void setZoom(float scaleX, float transX, float scaleY, float transY) {
        this.scaleX = scaleX;
        this.transX = transX;
        this.scaleY = scaleY;
        this.transY = transY;
    }

    /** The value ranges the pixel mapping below uses (x axis and left axis). */
    public void setRanges(float xMin, float xRange, float yMin, float yRange) {
        this.xMin = xMin;
        // The library's ViewPortHandler has no such value-to-pixel mapping (its Transformer does
        // that); here a zero range is stored as 1 so that pixelX, pixelY and xStep never divide by
        // zero.
        this.xRange = xRange == 0 ? 1f : xRange;
        this.yMin = yMin;
        this.yRange = yRange == 0 ? 1f : yRange;
    }

    public float pixelX(float x) {
        return content.left + (x - xMin) / xRange * content.width();
    }

    public float pixelY(float y) {
        return content.bottom - (y - yMin) / yRange * content.height();
    }

    public float valueX(float pixelX) {
        return xMin + (pixelX - content.left) / content.width() * xRange;
    }

    /** Pixels for one step of x, the width a bar or candle may take. */
    public float xStep() {
        return content.width() / xRange;
    }
}
