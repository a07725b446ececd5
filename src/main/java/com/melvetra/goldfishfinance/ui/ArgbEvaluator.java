/*
 * Blends two colors packed as ARGB ints for property animations, interpolating alpha, red, green
 * and blue separately and then repacking them.
 */
package com.melvetra.goldfishfinance.ui;

import android.animation.TypeEvaluator;

public class ArgbEvaluator implements TypeEvaluator {


    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        // Both values must be Integer, or the casts throw ClassCastException; each channel is
        // taken out by shifting and masking with 0xff.
        int startInt = (Integer) startValue;
        int startA = (startInt >> 24) & 0xff;
        int startR = (startInt >> 16) & 0xff;
        int startG = (startInt >> 8) & 0xff;
        int startB = startInt & 0xff;
        int endInt = (Integer) endValue;
        int endA = (endInt >> 24) & 0xff;
        int endR = (endInt >> 16) & 0xff;
        int endG = (endInt >> 8) & 0xff;
        int endB = endInt & 0xff;
        // Each channel moves from its start value by fraction times the difference, truncated
        // toward zero, e.g. red 0x00 to 0xff at fraction 0.5 gives 0 + (int) 127.5 = 127.
        return (int) ((startA + (int) (fraction * (endA - startA))) << 24) |
                (int) ((startR + (int) (fraction * (endR - startR))) << 16) |
                (int) ((startG + (int) (fraction * (endG - startG))) << 8) |
                (int) ((startB + (int) (fraction * (endB - startB))));
    }
}
