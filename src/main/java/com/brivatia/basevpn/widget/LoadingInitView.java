/*
 * Draws a centred progress spinner inside a frame that can be laid over a page, and setLoading
 * shows or hides the spinner. The frame stays clickable whatever setLoading does, so it keeps
 * taking touches until the frame itself is hidden.
 */
package com.brivatia.basevpn.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * The page's first-load view: a spinner over the page that shows while loading.
 */
public class LoadingInitView extends FrameLayout {

    private ProgressBar progressBar;

    public LoadingInitView(Context context) {
        this(context, null);
    }

    public LoadingInitView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingInitView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Swallows touches so the page below cannot be used while it loads.
        setClickable(true);
    }

    public void setLoading(boolean loading) {
        // GONE rather than INVISIBLE frees the spinner's space; only the spinner changes, not the
        // frame.
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
    }
}
