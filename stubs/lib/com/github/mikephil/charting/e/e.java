// Stand-in for MPAndroidChart's IFillFormatter (com.github.mikephil.charting.formatter.IFillFormatter).
package com.github.mikephil.charting.e;

import com.github.mikephil.charting.g.a.g;
import com.github.mikephil.charting.g.b.f;

public interface e {
    /** getFillLinePosition */
    float a(f dataSet, g dataProvider);
}
