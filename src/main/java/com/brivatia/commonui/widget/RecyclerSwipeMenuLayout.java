/*
 * Adds list-driven control to SwipeMenuLayout: resetStatus reuses quickClose, and showRight
 * scrolls straight to the full menu width.
 */
package com.brivatia.commonui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A swipe-menu row of a RecyclerView that the list can also open and close itself: showRight
 * reveals the menu to the right of the content, resetStatus hides it.
 */
public class RecyclerSwipeMenuLayout extends SwipeMenuLayout {

    public RecyclerSwipeMenuLayout(Context context) {
        super(context);
    }

    public RecyclerSwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void resetStatus() {
        quickClose();
    }

    public void showRight() {
        // Sums the measured widths of the visible menu children the same way SwipeMenuLayout does,
        // so before the first measure pass the width is 0 and nothing opens.
        int menuWidth = 0;
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                menuWidth += child.getMeasuredWidth();
            }
        }
        scrollTo(menuWidth, 0);
    }
}
