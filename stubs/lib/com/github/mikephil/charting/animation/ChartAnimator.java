// Stand-in for MPAndroidChart's ChartAnimator (com.github.mikephil.charting.animation.ChartAnimator); nothing is animated.
package com.github.mikephil.charting.animation;

public class ChartAnimator {
    /** getPhaseX */
    public float b() {
        return 1f;
    }
}
