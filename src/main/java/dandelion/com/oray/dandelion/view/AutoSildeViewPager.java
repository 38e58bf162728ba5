/*
 * ViewPager whose touch swiping can be turned off. With isSlide false it neither intercepts nor
 * handles touches, so the user cannot drag between pages.
 */
package dandelion.com.oray.dandelion.view;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class AutoSildeViewPager extends ViewPager {

    private boolean isSlide = true;
    public AutoSildeViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isSlide() {
        return isSlide;
    }

    public void setSlide(boolean slide) {
        isSlide = slide;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isSlide){
            return super.onTouchEvent(ev);
        }
        // Not consuming the event keeps a drag from moving the pages.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isSlide){
            return super.onInterceptTouchEvent(ev);
        }
        // Not intercepting passes the touch on to the page's child views.
        return false;
    }
}
