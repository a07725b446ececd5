/*
 * Sets only the bottom offset of each item, so the gap follows every item, the last one included.
 * Nothing is added above the first item.
 */
package com.melvetra.goldfishfinance.ui;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves spacePx pixels below every item of a vertical list.
 */
public class VerticalSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int spacePx;

    public VerticalSpacingDecoration(int spacePx) {
        this.spacePx = spacePx;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = spacePx;
    }
}
