/*
 * Wraps PopupWindow so that one constructor inflates the layout with no parent, sizes the window,
 * and then calls onInitView on the inflated view.
 */
package com.brivatia.commonui.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A popup window over one inflated layout. Subclasses find their views in onInitView, which runs
 * from the constructor once the layout is inflated, and may place the popup their own way in show.
 */
public class Popup extends PopupWindow {
    public final Context context;
    public final View contentView;

    public Popup(Context context, int layoutId, int width, int height) {
        // Inflating with a null parent ignores the layout root's own layout params, so the width
        // and height given here set the size.
        super(LayoutInflater.from(context).inflate(layoutId, null), width, height);
        this.context = context;
        this.contentView = getContentView();
        // Called from the constructor, so a subclass override runs before the subclass's own field
        // initialisers and constructor body.
        onInitView(contentView);
    }

    public void onInitView(View contentView) {
    }

    /**
     * Shows the popup at the bottom of the anchor's window.
     */
    public void show(View anchor) {
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }
}
