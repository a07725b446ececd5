// Stand-in for superrecycleview's SuperSwipeMenuRecyclerView (com.superrecycleview.superlibrary): a SuperRecyclerView whose rows open swipe menus.
package com.superrecycleview.superlibrary.recycleview.swipemenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.superrecycleview.superlibrary.recycleview.SuperRecyclerView;

public class SuperSwipeMenuRecyclerView extends SuperRecyclerView {

    /** swipe left to open a menu at the right edge */
    public static final int DIRECTION_LEFT = 1;

    private int swipeDirection = DIRECTION_LEFT;

    public SuperSwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeDirection(int direction) {
        swipeDirection = direction;
        requestLayout();
    }

    public int getSwipeDirection() {
        return swipeDirection;
    }

    // touching a row closes the menus open on the other rows
    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            View touched = findChildViewUnder(e.getX(), e.getY());
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != touched && child instanceof SuperSwipeMenuLayout) {
                    ((SuperSwipeMenuLayout) child).closeMenu();
                }
            }
        }
        return super.onInterceptTouchEvent(e);
    }
}
