/*
 * Swiping between pages can be switched off at runtime: while slideEnabled is false both touch
 * callbacks return false before reaching ViewPager, so drags never change the page.
 */
package com.brivatia.pgycommon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

public class AutoSlideViewPager extends ViewPager {
    public boolean slideEnabled = true;

    public AutoSlideViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false leaves touches with child views instead of starting a page drag.
        return slideEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return slideEnabled && super.onTouchEvent(ev);
    }

    public void setSlide(boolean slideEnabled) {
        this.slideEnabled = slideEnabled;
    }
}
