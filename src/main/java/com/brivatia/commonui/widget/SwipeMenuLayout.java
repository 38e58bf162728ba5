/*
 * Lays the content child at x 0 with the row's size and places the menu children one after another
 * past its right edge. It shows the menus by scrolling the row horizontally between 0 and the menu
 * width. onInterceptTouchEvent watches each gesture from its down event and takes the gesture over
 * once the finger has moved more than the touch slop, so taps still reach the children.
 * onTouchEvent then moves the scroll with the finger, clamps it, and snaps open or shut on
 * release. dragging, downX and lastX hold the gesture in progress for both handlers.
 */
package com.brivatia.commonui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * A list row whose first child fills the row and whose other children stand to its right as a
 * menu. Dragging the row to the left reveals the menu; on release it opens fully when more than
 * half of the menu shows, else it closes.
 */
public class SwipeMenuLayout extends ViewGroup {

    /**
     * The platform distance in pixels that a finger may move before the movement counts as a drag.
     */
    private final int touchSlop;
    private boolean swipeEnable = true;
    private boolean dragging;
    private float downX;
    private float lastX;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * A disabled row does not follow the finger; its children still get their clicks.
     */
    public void setSwipeEnable(boolean swipeEnable) {
        this.swipeEnable = swipeEnable;
    }

    /**
     * Hides the menu at once, without animation.
     */
    public void quickClose() {
        scrollTo(0, 0);
    }

    /**
     * Sums the visible children after the first: with menus of 80 and 120 px, the width is 200.
     */
    private int getMenuWidth() {
        int width = 0;
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                width += child.getMeasuredWidth();
            }
        }
        return width;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getChildCount() == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        View content = getChildAt(0);
        // The content is measured first to decide the row size, then measured again at exactly
        // that size so it fills the row.
        measureChild(content, widthMeasureSpec, heightMeasureSpec);
        int width = resolveSize(content.getMeasuredWidth(), widthMeasureSpec);
        int height = resolveSize(content.getMeasuredHeight(), heightMeasureSpec);
        content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            if (menu.getVisibility() == GONE) {
                continue;
            }
            // A fixed layout width is kept exactly, while wrap or match width is left unspecified
            // so the menu takes its natural width; the height is forced to the row's height.
            int menuWidthSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    0, menu.getLayoutParams().width);
            menu.measure(menuWidthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        // The row's measured width covers only the content; the menus lie beyond it and come into
        // view by scrolling.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Children are placed left to right from 0, so a content width of 300 puts the menus
            // from x 300 onwards.
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnable) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                lastX = downX;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only the horizontal distance from the down point is compared with the slop;
                // vertical movement is not checked.
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    startDrag();
                    // Returning true takes the rest of the gesture from the child, which gets a
                    // cancel; the following events come to onTouchEvent.
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnable) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                lastX = downX;
                dragging = false;
                // Returning true on down keeps the later events of the gesture coming here even
                // when no child takes them, while super still sees the down.
                super.onTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    startDrag();
                }
                if (dragging) {
                    // Moving the finger left lowers x, so lastX - x is positive and the scroll
                    // grows toward the menu: from 50, a 10 px move left gives 60.
                    int scrollX = getScrollX() + (int) (lastX - ev.getX());
                    // The clamp keeps the scroll between 0 and the menu width, so there is never a
                    // gap left of the content and the menu is never revealed beyond its width.
                    scrollTo(Math.max(0, Math.min(scrollX, getMenuWidth())), 0);
                }
                // lastX advances on every move, also before dragging starts, so the first drag
                // step is measured from the previous event only.
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    int menuWidth = getMenuWidth();
                    // Snaps to the nearer end: with a 200 px menu, a scroll of 101 opens fully and
                    // a scroll of 100 closes.
                    scrollTo(getScrollX() > menuWidth / 2 ? menuWidth : 0, 0);
                    // the row was dragged, not tapped
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                // super receives the changed action, so a dragged row does not register a click.
                super.onTouchEvent(ev);
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    /**
     * Asks ancestors such as a scrolling list not to intercept for the rest of this gesture, so
     * their scrolling does not take over mid-swipe.
     */
    private void startDrag() {
        dragging = true;
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }
}
