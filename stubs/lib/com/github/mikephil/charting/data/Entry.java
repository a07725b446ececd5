// Stand-in for MPAndroidChart's Entry (com.github.mikephil.charting.data.Entry).
package com.github.mikephil.charting.data;

public class Entry {
    private final float x;
    private final float y;
    private Object data;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /** getX */
    public float h() {
        return x;
    }

    /** getY */
    public float b() {
        return y;
    }

    /** getData */
    public Object g() {
        return data;
    }

    /** setData */
    public void a(Object data) {
        this.data = data;
    }
}
