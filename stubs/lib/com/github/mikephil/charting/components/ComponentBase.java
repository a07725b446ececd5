// Stand-in for MPAndroidChart's ComponentBase (com.github.mikephil.charting.components.ComponentBase).
package com.github.mikephil.charting.components;

import android.graphics.Color;

public abstract class ComponentBase {
    protected boolean enabled = true;
    protected int textColor = Color.BLACK;
    /** in dp */
    protected float textSize = 10f;

    /** setEnabled */
    public void d(boolean enabled) {
        this.enabled = enabled;
    }

    /** setTextColor */
    public void e(int color) {
        this.textColor = color;
    }

    /** setTextSize */
    public void f(float size) {
        this.textSize = size;
    }
}
