/*
 * Resizes an activity's content view to fit the visible window frame, so that a soft keyboard
 * shrinks the layout instead of covering it. The constructor takes the first child of the content
 * frame and registers a global layout listener. On each layout pass, adjustContentHeight compares
 * the visible height with the last one and sets a new layout height when it has changed.
 * restoreLayout removes the listener and returns the view to match-parent height.
 */
package app.common2;

import android.app.Activity;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class SoftKeyboardResizer {
    public int lastVisibleHeight;
    public View contentView;
    public Activity activity;
    /**
     * Kept in a field so restoreLayout can remove the same listener instance.
     */
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            SoftKeyboardResizer.this.adjustContentHeight();
        }
    };
    public FrameLayout.LayoutParams contentLayoutParams;

    public SoftKeyboardResizer(Activity activity) {
        this.activity = activity;
        // Needs setContentView to have run already, or the content frame has no child.
        this.contentView = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
        this.contentView.getViewTreeObserver().addOnGlobalLayoutListener(this.layoutListener);
        this.contentLayoutParams = (FrameLayout.LayoutParams) this.contentView.getLayoutParams();

    }

    public static int getNavigationBarHeight(Activity activity) {
        int navigationBarHeight = 0;
        Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        defaultDisplay.getRealMetrics(realDisplayMetrics);
        int realHeight = realDisplayMetrics.heightPixels;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(displayMetrics);
        int displayHeight = displayMetrics.heightPixels;

        // Example: a real height of 2400 and an app height of 2280 give 120; with no bar the
        // result is 0.
        navigationBarHeight = realHeight - displayHeight;

        return navigationBarHeight;
    }

    public static boolean hasNavigationBar(Activity activity) {
        Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();

        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        defaultDisplay.getRealMetrics(realDisplayMetrics);
        int realHeight = realDisplayMetrics.heightPixels;
        int realWidth = realDisplayMetrics.widthPixels;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(displayMetrics);
        int displayHeight = displayMetrics.heightPixels;
        int displayWidth = displayMetrics.widthPixels;

        // A difference in either dimension counts, which also covers a bar at the side in
        // landscape.
        return (realWidth - displayWidth) > 0 || (realHeight - displayHeight) > 0;
    }


    public static SoftKeyboardResizer attach(Activity activity) {
        return new SoftKeyboardResizer(activity);
    }

    public static void handleLayoutChange(SoftKeyboardResizer resizer) {
        resizer.adjustContentHeight();
    }

    public void restoreLayout() {
        this.contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this.layoutListener);
        // -1 is MATCH_PARENT.
        this.contentLayoutParams.height = -1;
        this.contentView.requestLayout();
    }

    public final int getVisibleHeight() {
        Rect visibleRectangle = new Rect();
        this.contentView.getWindowVisibleDisplayFrame(visibleRectangle);
        return visibleRectangle.bottom - visibleRectangle.top;
    }

    public final void adjustContentHeight() {
        int currentVisibleHeight;
        int navBarHeight = hasNavigationBar(this.activity) ? getNavigationBarHeight(this.activity) : 0;
        // Acting only when the height changes stops the requestLayout below from causing endless
        // resizes.
        if ((currentVisibleHeight = this.getVisibleHeight()) != this.lastVisibleHeight) {
            int rootHeight = this.contentView.getRootView().getHeight();
            int gap = rootHeight - currentVisibleHeight;
            // A gap above a quarter of the root height is treated as an open soft keyboard
            if (gap > rootHeight / 4) {
                this.contentLayoutParams.height = rootHeight - gap + navBarHeight / 2;
            } else {
                this.contentLayoutParams.height = rootHeight - navBarHeight / 2;
            }
            this.contentView.requestLayout();
            this.lastVisibleHeight = currentVisibleHeight;
        }
    }
}
