// Stand-in for MPAndroidChart's BarLineScatterCandleBubbleData (com.github.mikephil.charting.data.BarLineScatterCandleBubbleData).
package com.github.mikephil.charting.d;

public abstract class d extends m {
}
