// Stand-in for MPAndroidChart's IAxisValueFormatter (com.github.mikephil.charting.formatter.IAxisValueFormatter).
package com.github.mikephil.charting.e;

public interface d {
    /** getFormattedValue */
    String a(float value, com.github.mikephil.charting.c.a axis);

    /** getDecimalDigits */
    int a();
}
